/*
 * Calls the JSBridge entry points the game uses and checks their effects. These cover the device
 * id, the init flag, the clipboard, toasts and opening links. They also cover the preload
 * background and the update check, which either starts the engine or asks the user to set up the
 * network.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends SdkTestBase {
    @Test
    public void deviceIdIsTheImeiOrElseTheAndroidId() throws Exception {
        start();
        Settings.Secure.putString(driver.activity().getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        // Without the phone-state permission, the ANDROID_ID is what reaches the engine.
        assertTrue(engineOutput("getDeviceID").contains("[engine] CallBackToJS JSBridge.getDeviceID a1"));

        shadowOf(driver.activity().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) driver.activity().getSystemService(Context.TELEPHONY_SERVICE);
        // Once the permission is granted and an IMEI exists, the IMEI is reported instead of the
        // ANDROID_ID.
        shadowOf(telephony).setImei("86000001");
        assertTrue(engineOutput("getDeviceID").contains("[engine] CallBackToJS JSBridge.getDeviceID 86000001"));
    }

    @Test
    public void sdkInitStateAndTheGamesSmallCalls() throws Exception {
        start();
        skipPrivacyAndPermissions();
        assertTrue(engineOutput("isSdkInit").contains("JSBridge.isSdkInit false"));
        assertTrue(engineOutput("init", "isSdkInit").contains("JSBridge.isSdkInit true"));
        assertEquals("1001", JSBridge.getGameID());

        driver.run("copyStr code-1");
        ClipboardManager clipboard = (ClipboardManager) driver.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制内容", ShadowToast.getTextOfLatestToast().toString());
        driver.run("toastMsg hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast().toString());
        driver.run("nav2URL https://game.example/help");
        assertEquals("https://game.example/help", shadowOf(driver.activity()).getNextStartedActivity().getDataString());
        // With activity checking on, a URL without a scheme leads to no started activity.
        shadowOf(driver.activity().getApplication()).checkActivities(true);
        driver.run("nav2URL game.example/help");
        assertNull(shadowOf(driver.activity()).getNextStartedActivity());
        // Time zero formats to the epoch date. The hour is left open because it depends on the
        // time zone.
        assertTrue(JSBridge.getSimpleDate(0).matches("1970-01-01 \\d\\d:00:00"));
    }

    @Test
    public void beginPreloadRemovesTheBackgroundLater() throws Exception {
        start();
        int bg = ResUtil.getId(driver.activity(), "bg");
        driver.run("beginPreload");
        assertNotNull(driver.activity().findViewById(bg));
        // The background is still present right after beginPreload and gone once 1.5 s have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(driver.activity().findViewById(bg));
    }

    @Test
    public void updateCheckStartsTheEngineOrAsksForNetwork() throws Exception {
        start();
        CYMainActivity activity = driver.activity();
        ViewGroup layout = activity.findViewById(ResUtil.getId(activity, "layout"));
        activity.checkApkUpdate(activity);
        // With the network up, the layout holds four children after the check.
        assertEquals(4, layout.getChildCount());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.checkApkUpdate(activity);
        // While offline, no child is added and a dialog asks about network settings instead.
        assertEquals(4, layout.getChildCount());
        assertEquals("是否对网络进行设置?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // "Yes" opens settings for a result. Returning RESULT_OK with the network back runs the
        // check again, so the layout goes from 4 to 5 children.
        driver.run("click 是");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(5, layout.getChildCount());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.checkApkUpdate(activity);
        // Answering "no" while offline finishes the activity.
        driver.run("click 否");
        assertTrue(activity.isFinishing());
    }
}
