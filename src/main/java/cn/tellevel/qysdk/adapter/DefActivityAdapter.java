/*
 * Ties heartbeat polling to the foreground and does nothing else: onResume starts polling and
 * onPause stops it through the SDK singleton, while every other lifecycle callback is left empty.
 * Because the two calls pair up, polling runs only between a resume and the next pause.
 */
package cn.tellevel.qysdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.tellevel.qysdk.QuYouSdk;

/**
 * The default lifecycle plugin: heartbeat polling runs only while the activity is in front.
 */
public class DefActivityAdapter implements IQYActivityAdapter {
    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void init(Activity activity, String expand) {
    }

    @Override
    public void onInitApplication(Context application) {
    }

    @Override
    public void onCreate(Activity activity, boolean savedInstanceState) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        // Paired with stopPolling in onPause, so each return to the foreground starts polling
        // again.
        QuYouSdk.getInstance().startPolling();
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
        // Android calls onPause before onStop, so polling stops as soon as the activity loses the
        // front.
        QuYouSdk.getInstance().stopPolling();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
