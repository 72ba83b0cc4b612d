/*
 * Exercises the exit paths, crash reporting and the actions that SDK web pages send as page
 * commands. These actions are local storage, clipboard, toasts, window size, saving pictures,
 * opening QQ and WeChat, notices, updates and the error view. Most tests log in and reopen the
 * login dialog before sending page commands. callPage returns the page call's result so it can be
 * compared directly.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.dialogs.InitDialog;
import cn.tellevel.qysdk.dialogs.UpdateDialog;
import cn.tellevel.qysdk.utils.CrashLogger;
import cn.tellevel.qysdk.utils.LwCommonUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ExitAndPagesTest extends SdkTestBase {
    /**
     * Base64 image data for the savePic command, which the test expects to be saved.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void exitAndBackAskFirst() throws Exception {
        start();
        skipPrivacyAndPermissions();
        driver.run("init");
        // Back and exit both ask first. Cancel keeps the activity running and reports the cancel
        // to the game; confirm finishes the activity.
        driver.run("onBackPressed");
        driver.run("click 取消");
        assertTrue(gameLog().contains("退出失败： 取消退出"));
        assertFalse(driver.activity().isFinishing());

        driver.run("exit");
        driver.run("click 确定");
        assertTrue(gameLog().contains("退出成功"));
        assertTrue(driver.activity().isFinishing());
    }

    @Test
    public void pageExitGameExits() throws Exception {
        loggedIn();
        driver.run("login");
        driver.run("page exitGame");
        assertTrue(driver.activity().isFinishing());
    }

    @Test
    public void crashIsReportedThenHandedOn() throws Exception {
        start();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before CrashLogger.init so it becomes the handler that the crash is passed on
        // to. The original handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            CrashLogger.getInstance(RuntimeEnvironment.getApplication()).init();
            driver.run("crash");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Exactly one request reached the server: the crash report with the exception type and
        // message.
        assertEquals(List.of("crash java.lang.IllegalStateException: crash typed into the start"), driver.server.handled());
        assertEquals("crash typed into the start", handedOn.get(0).getMessage());
    }

    @Test
    public void pageStorageAndClipboard() throws Exception {
        loggedIn();
        driver.run("login");
        assertEquals(true, driver.callPage("saveData", "notes k v1"));
        assertEquals(true, driver.callPage("saveData", "notes k2 v2"));
        // Keys live in named stores. Removing k leaves k2 in place until clearData empties the
        // whole store, and a missing key returns the given default.
        assertEquals("v1", driver.callPage("getData", "notes k def"));
        driver.callPage("removeData", "notes k");
        assertEquals("def", driver.callPage("getData", "notes k def"));
        driver.callPage("clearData", "notes");
        assertEquals("def", driver.callPage("getData", "notes k2 def"));
        // Pages cannot see the userbean store. Reads return the default, and a write leaves the
        // saved token t1 unchanged.
        assertEquals("def", driver.callPage("getData", "userbean token def"));
        driver.callPage("saveData", "userbean token page");
        assertEquals("t1", LwCommonUtils.getString("userbean", "token", ""));
        // The ua entry in the data store is readable by pages and matches the stored value.
        assertEquals(LwCommonUtils.getString("data", "ua", ""), driver.callPage("getData", "data ua def"));

        driver.run("page copy abc");
        ClipboardManager clipboard = (ClipboardManager) driver.activity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板!", toast());
        driver.run("page toast hello");
        assertEquals("hello", toast());
        int side = LwCommonUtils.dip2px(driver.activity(), 300f);
        // The window is 300 dp on each side, converted to pixels for this display.
        assertEquals("{\"width\":" + side + ",\"height\":" + side + "}", driver.callPage("getWindow", ""));
        // With the default server config the page reports landscape. pageDialogActions sets screen
        // to 1 and gets false.
        assertEquals(true, driver.callPage("isLandScape", ""));
        driver.run("page savePic " + PNG);
        assertEquals("已保存到相册", toast());
    }

    @Test
    public void pageOpensQqAndWeChatOrSaysTheyAreMissing() throws Exception {
        loggedIn();
        driver.run("login");
        driver.run("page joinQQun key1");
        // With neither app installed, each command only shows a toast.
        assertEquals("未安装手Q或安装的版本不支持！", toast());
        driver.run("page openWeiXin wx1");
        assertEquals("您还没有安装微信，请安装后使用！", toast());

        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123"));
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new android.content.pm.ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "Chat";
        // Registers a QQ activity for the chat intent so that chatQQ finds a handler and starts
        // it.
        shadowOf(driver.activity().getPackageManager()).addResolveInfoForIntent(chat, qq);
        driver.run("page chatQQ 123");
        assertEquals(chat.getData(), shadowOf(driver.activity()).getNextStartedActivity().getData());
    }

    @Test
    public void pageDialogActions() throws Exception {
        // The extra pairs set server config for game 1001: notice on and screen 1.
        loggedIn("sdkserver.game.1001.isNotice", "1", "sdkserver.game.1001.screen", "1");
        driver.run("login");
        assertEquals(false, driver.callPage("isLandScape", ""));
        driver.run("page loadUrl " + driver.server.url("/notice?"));
        // loadUrl appends the common HTTP parameters to the URL it is given.
        assertEquals(driver.server.url("/notice?") + cn.tellevel.qysdk.http.HttpParameter.getHttpConcat(),
                shadowOf(driver.topWebView()).getLastLoadedUrl());
        driver.run("page register x");
        assertTrue(gameLog().contains("广告: 注册成功"));

        driver.run("page openNotice");
        assertTrue(driver.topSdkDialog() instanceof InitDialog);
        assertEquals(QuYouSdkConfig.getInstance().getNoticeUrl(), shadowOf(driver.topWebView()).getLastLoadedUrl());
        assertTrue(QuYouSdkConfig.getInstance().getNoticeUrl().startsWith(driver.server.url("/notice") + "?gid=1001"));
        driver.run("page close");
        assertFalse(driver.topSdkDialogShowing());
        driver.run("login");
        // A second openNotice from the login page leaves no SDK dialog showing.
        driver.run("page openNotice");
        assertFalse(driver.topSdkDialogShowing());

        driver.run("login");
        // The update command starts an activity for the link and closes the dialog.
        driver.run("page update https://store.example/app");
        assertEquals("https://store.example/app", shadowOf(driver.activity()).getNextStartedActivity().getDataString());
        assertFalse(driver.topSdkDialogShowing());
    }

    @Test
    public void updateDialogOpensWhenTheServerAsks() throws Exception {
        start("sdkserver.game.1001.isUpdate", "1");
        skipPrivacyAndPermissions();
        driver.run("init");
        assertTrue(driver.topSdkDialog() instanceof UpdateDialog);
        // The update page URL carries the game id, the channel and the app's version code and
        // version name.
        assertEquals(driver.server.url("/update") + "?gid=1001&cid=1&versionCode=1&versionName=1.0",
                shadowOf(driver.topWebView()).getLastLoadedUrl());
        // Init still completes while the update dialog is open.
        assertTrue(driver.activity().isInited);
    }

    /**
     * Builds a WebResourceRequest with a dynamic proxy. isForMainFrame answers with the given
     * flag, and all other methods return a fixed Uri.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? mainFrame : Uri.parse("https://page.example/a"));
    }

    @Test
    public void onlyAFailedPageShowsTheErrorView() throws Exception {
        loggedIn();
        driver.run("login");
        WebView page = driver.topWebView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An error for a sub-resource does not hide the page after it finishes loading.
        client.onReceivedError(page, request(false), null);
        client.onPageFinished(page, "https://page.example/a");
        assertEquals(View.VISIBLE, page.getVisibility());

        client.onReceivedError(page, request(true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "offline";
            }
        });
        // A main-frame error followed by page finish hides the WebView.
        client.onPageFinished(page, "https://page.example/a");
        assertEquals(View.GONE, page.getVisibility());
    }
}
