package cn.tellevel.qysdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A lifecycle plugin: QuYouSdkManager forwards each application and activity callback to it.
 */
public interface IQYActivityAdapter {
    void attachBaseContext(Context base);

    /**
     * @param expand the plugin entry's "expand" JSON
     */
    void init(Activity activity, String expand);

    void onInitApplication(Context application);

    void onCreate(Activity activity, boolean savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Activity activity);
}
