/*
 * Drives the game activity through login, logout, account switching, float-ball messages and the
 * status heartbeat. Each test checks the stored user, the views on screen, the game log and the
 * requests the test server handled. Every test begins either with loggedIn() or with start()
 * followed by skipping privacy and permissions. Timed behaviour is checked by advancing the main
 * looper by hand.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.dialogs.LoginDialog;
import cn.tellevel.qysdk.dialogs.MenuDialog;

import java.time.Duration;

import org.junit.Test;

public class AccountTest extends SdkTestBase {
    /**
     * Finds the float ball by resource name. Null means it is not in the activity's layout.
     */
    private View floatBall() {
        return driver.activity().findViewById(ResUtil.getId(driver.activity(), "lyyq_float_image"));
    }

    private String loadedUrl() {
        return shadowOf(driver.topWebView()).getLastLoadedUrl();
    }

    @Test
    public void loginSavesTheUserAndHandsItToTheGame() throws Exception {
        start();
        skipPrivacyAndPermissions();
        driver.run("init");
        driver.run("login");
        assertTrue(driver.topSdkDialog() instanceof LoginDialog);
        assertEquals(QuYouSdkConfig.getInstance().getLoginUrl(), loadedUrl());
        // The login URL must begin with the game id and channel parameters, with more parameters
        // after them.
        assertTrue(loadedUrl().startsWith(driver.server.url("/login") + "?gid=1001&cid=1&"));

        // Simulates the login page reporting success with a token, a user id and a name.
        driver.run("page loginSuccess {\"token\":\"t1\",\"uID\":\"u1\",\"userName\":\"demo\"}");
        assertFalse(driver.topSdkDialogShowing());
        assertEquals("u1", QuYouSdkConfig.getInstance().restoreUserBeanFromSP().getuID());
        assertEquals("t1", JSBridge.userBean.getToken());
        assertNotNull(floatBall());
        // The game receives the token as stoken, together with the game id and platform 1.
        assertTrue(gameLog().contains("安卓层login ret：{\"gameid\":\"1001\",\"stoken\":\"t1\",\"platform\":1}"));
        assertTrue(gameLog().contains("广告: 登录成功"));
        // One heartbeat right after login, matching the tick that runs at once when polling
        // starts.
        assertEquals(1, heartbeats());
    }

    @Test
    public void loginPageFailuresReachTheListener() throws Exception {
        start();
        skipPrivacyAndPermissions();
        driver.run("init");
        driver.run("login");
        // A success message with no token counts as a failure: the dialog stays open and no user
        // is stored.
        driver.run("page loginSuccess {\"uID\":\"u1\"}");
        assertTrue(gameLog().contains("登陆失败: 登录失败:token为空"));
        assertTrue(driver.topSdkDialog() instanceof LoginDialog);
        assertNull(QuYouSdkConfig.getInstance().getUserBean());

        driver.run("page loginFail oops");
        assertTrue(gameLog().contains("登陆失败: 登录失败!"));
        driver.run("login");
        driver.run("page loginCancel");
        assertTrue(gameLog().contains("取消登陆"));
        assertFalse(driver.topSdkDialogShowing());
    }

    @Test
    public void logoutClearsTheUserAndReloadsTheGame() throws Exception {
        loggedIn();
        driver.run("logout");

        assertNull(QuYouSdkConfig.getInstance().getUserBean());
        assertNull(QuYouSdkConfig.getInstance().restoreUserBeanFromSP());
        assertNull(floatBall());
        assertTrue(gameLog().contains("注销成功"));
        assertNull(JSBridge.userBean);
        // Sixty seconds covers two 30 s intervals. The count stays at the single heartbeat from
        // login, so logging out stopped the heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        driver.settle();
        assertEquals(1, heartbeats());
    }

    @Test
    public void switchAccountFromTheMenuLoadsTheGivenUrlAtTheNextLogin() throws Exception {
        loggedIn();
        driver.run("click lyyq_float_image");
        assertTrue(driver.topSdkDialog() instanceof MenuDialog);
        assertEquals(QuYouSdkConfig.getInstance().getMenuUrl(), loadedUrl());
        // The menu URL carries the logged-in user's token and uid.
        assertTrue(loadedUrl().contains("&token=t1&uid=u1"));

        String switchUrl = driver.server.url("/login?switch=1");
        driver.run("page switchAccount " + switchUrl);
        assertNull(QuYouSdkConfig.getInstance().getUserBean());
        assertNull(floatBall());
        assertTrue(gameLog().contains("切换账号成功"));
        driver.run("login");
        // After a switch, the next login loads the URL the menu page supplied instead of the usual
        // login URL.
        assertEquals(switchUrl, loadedUrl());
    }

    @Test
    public void floatMessageShowsTheTitleAndOpensItsLink() throws Exception {
        loggedIn();
        // The bubble shows the title. Clicking it starts an activity for the link and then hides
        // the bubble.
        QuYouSdkConfig.getInstance().getLwFloatMenu().callShowFloatMsg("", "新消息", "https://news.example/1");
        TextView bubble = driver.activity().findViewById(ResUtil.getId(driver.activity(), "lyyq_float_msg_right"));
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("新消息", bubble.getText().toString());

        driver.run("click 新消息");
        assertEquals("https://news.example/1", shadowOf(driver.activity()).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void heartbeatRunsEachIntervalWhileLoggedInAndInFront() throws Exception {
        loggedIn();
        assertEquals(1, heartbeats());
        // Thirty seconds is one interval, so exactly one more heartbeat is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        driver.settle();
        assertEquals(2, heartbeats());

        // While the activity is paused, 60 s pass with no heartbeat. Resuming sends one at once,
        // which brings the count to 3.
        driver.controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        driver.settle();
        assertEquals(2, heartbeats());
        driver.controller.resume();
        driver.settle();
        assertEquals(3, heartbeats());

        // After stopPolling, another 60 s adds nothing and the count stays at 3.
        QuYouSdk.getInstance().stopPolling();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        driver.settle();
        assertEquals(3, heartbeats());
    }

    @Test
    public void noHeartbeatWithoutAUser() throws Exception {
        start();
        skipPrivacyAndPermissions();
        driver.run("init");
        QuYouSdk.getInstance().startPolling();
        // Even after startPolling and a pause/resume, no status request reaches the server while
        // no user is logged in.
        driver.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        driver.settle();
        assertTrue(driver.server.handled().stream().noneMatch(line -> line.startsWith("status")));
    }

    @Test
    public void secondInitWithAUserRestoresPollingWithoutARequest() throws Exception {
        loggedIn();
        // A second init with a user present sends no new init request, but polling restarts and
        // adds one immediate heartbeat.
        driver.run("init");
        assertEquals(1L, driver.server.handled().stream().filter(line -> line.startsWith("init")).count());
        assertEquals(2, heartbeats());
    }
}
