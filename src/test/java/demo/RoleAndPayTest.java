package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.dialogs.PayDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RoleAndPayTest extends SdkTestBase {
    /**
     * Builds a role report's JSON in which only roleid and rolelevel vary; the other fields are
     * fixed, several as empty strings.
     */
    private static String role(String roleId, String level) {
        return "{\"roleid\":\"" + roleId + "\",\"rolename\":\"hero\",\"serverid\":\"s1\",\"servername\":\"S1\","
                + "\"rolelevel\":\"" + level + "\",\"balance\":\"5\",\"partyName\":\"\",\"vip\":\"2\",\"fightPower\":\"10\","
                + "\"roleCreateTime\":\"1700000000\",\"roleGender\":\"\",\"partyRoleId\":\"\",\"partyRoleName\":\"\","
                + "\"professionId\":\"\",\"profession\":\"\",\"friendlist\":\"\",\"partyId\":\"\"}";
    }

    /**
     * orderStr holds the order as escaped JSON text inside a string, while userInfoStr is a nested
     * object whose rolelevel is always "3".
     */
    private static String pay(String roleId) {
        return "{\"orderStr\":\"{\\\"setGoodsDesc\\\":\\\"60 gems\\\",\\\"setGameOrderId\\\":\\\"o1\\\",\\\"setGoodsName\\\":\\\"gems\\\","
                + "\\\"setGoodsCount\\\":1,\\\"setAmount\\\":600,\\\"setGoodsID\\\":\\\"g1\\\",\\\"setExtrasParams\\\":\\\"x\\\"}\","
                + "\"userInfoStr\":{\"serverid\":\"s1\",\"servername\":\"S1\",\"rolename\":\"hero\",\"roleid\":\"" + roleId + "\","
                + "\"rolelevel\":\"3\",\"vip\":\"\",\"partyName\":\"\",\"balance\":\"5\",\"roleCreateTime\":\"1700000000\"}}";
    }

    /**
     * Looks only at the direct children of the content view and returns null when no TextView has
     * exactly this text.
     */
    private TextView viewWithText(String text) {
        ViewGroup content = driver.activity().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    private String lastAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void roleReportsCarryTheTokenAndShowThePushes() throws Exception {
        loggedIn();
        driver.run("sendCreateRole " + role("r1", "1"));
        // The first report at level 1 comes back as created, carrying push 1.
        assertEquals("role gid=1001 roleId=r1 level=1 -> created push 1", driver.server.handled().get(2));
        assertTrue(gameLog().contains("上报成功"));
        TextView tip = viewWithText("欢迎来到游戏");
        tip.performClick();
        // Clicking the welcome tip should start an activity whose data is the server's /notice
        // URL.
        assertEquals(driver.server.url("/notice"), shadowOf(driver.activity()).getNextStartedActivity().getDataString());

        driver.run("sendLevelChange " + role("r1", "2"));
        assertEquals("role gid=1001 roleId=r1 level=2 -> level push 2", driver.server.handled().get(3));
        // The float bubble is found by its resource id name through ResUtil.
        TextView bubble = driver.activity().findViewById(ResUtil.getId(driver.activity(), "lyyq_float_msg_right"));
        assertEquals("恭喜升到2级", bubble.getText().toString());
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // A third report at an unchanged level is answered as known, with no push.
        driver.run("sendRoleInfo " + role("r1", "2"));
        assertEquals("role gid=1001 roleId=r1 level=2 -> known", driver.server.handled().get(4));
    }

    @Test
    public void roleReportErrors() throws Exception {
        start();
        skipPrivacyAndPermissions();
        driver.run("init");
        driver.run("sendRoleInfo " + role("r1", "1"));
        assertTrue(gameLog().contains("上报失败： 请登录"));

        UserBean noToken = new UserBean();
        // A user whose token is empty gets past the login check, so the next reports reach the
        // role ID check and the server.
        noToken.setToken("");
        QuYouSdkConfig.getInstance().setUserBean(noToken);
        driver.run("sendRoleInfo " + role("", "1"));
        assertTrue(gameLog().contains("上报失败： 角色ID为空，请检查"));
        assertEquals("setGameRole:角色ID为空，请检查", lastAlert());
        driver.run("sendRoleInfo " + role("r1", "1"));
        assertTrue(gameLog().contains("上报失败： 角色上报失败"));
        // Only init and the empty-token report reach the server, which answers 401. The report
        // sent before login and the one with an empty role ID never leave the SDK.
        assertEquals(List.of("init gid=1001 -> 200", "role token= -> 401"), driver.server.handled());
    }

    @Test
    public void payShowsThePayPageAndReportsItsOutcome() throws Exception {
        loggedIn();
        driver.run("sendRoleInfo " + role("r1", "3"));
        driver.run("pay " + pay("r1"));
        assertTrue(driver.topSdkDialog() instanceof PayDialog);
        String url = shadowOf(driver.topWebView()).getLastLoadedUrl();
        assertTrue(url.startsWith(driver.server.url("/pay") + "?gid=1001&"));
        // The URL takes its values from the order's userInfoStr, not the earlier report. vip ""
        // becomes vipLevel=-1 although the report had vip 2, partyName "" becomes default, and the
        // missing fightPower becomes rolePower=-1.
        assertTrue(url.contains("&serverId=s1&serverName=S1&roleName=hero&roleId=r1&roleLevel=3&vipLevel=-1&balance=5"
                + "&partyName=default&roleCreateTime=1700000000&partyId=-1&roleGender=default&rolePower=-1"));
        // goodsDesc "60 gems" arrives form-encoded as 60+gems.
        assertTrue(url.endsWith("&gameOrderId=o1&amount=600&goodsId=g1&goodsName=gems&goodsDesc=60+gems&goodsCount=1&extrasParams=x"));

        // Runs the pay page's ws_android method as its script would. Success closes the dialog, so
        // each later outcome needs a fresh pay.
        driver.run("page paySuccess {\"gameOrderId\":\"o1\"}");
        assertTrue(gameLog().contains("支付成功:  o1 "));
        assertTrue(gameLog().contains("广告: 支付成功 o1"));
        assertFalse(driver.topSdkDialogShowing());

        driver.run("pay " + pay("r1"));
        driver.run("page payFail {\"pullState\":true,\"gameOrderId\":\"o1\"}");
        assertTrue(gameLog().contains("支付失败: {\"pullState\":true,\"gameOrderId\":\"o1\"} "));
        assertTrue(gameLog().contains("广告: 支付失败 true o1"));
        driver.run("pay " + pay("r1"));
        driver.run("page payCancel {\"pullState\":false,\"gameOrderId\":\"o1\"}");
        assertTrue(gameLog().contains("支付取消: 取消支付!"));
        // A cancel is reported to the ad log as a failure, with pullState false.
        assertTrue(gameLog().contains("广告: 支付失败 false o1"));
    }

    @Test
    public void payChecksTheOrderAndTheReportedRole() throws Exception {
        loggedIn();
        // Calls the SDK directly, skipping JSBridge, to pass a null order and then a null role.
        QuYouSdk.getInstance().pay(driver.activity(), null, new GameRoleBean());
        assertTrue(gameLog().contains("支付失败: 404 订单对象为空"));
        OrderBean order = new OrderBean();
        order.setGameOrderId("o9");
        QuYouSdk.getInstance().pay(driver.activity(), order, null);
        assertTrue(gameLog().contains("支付失败: o9 角色对象为空"));
        assertEquals("pay:角色对象为空", lastAlert());

        // No role has been reported since login, so this pay fails. The test still expects a
        // level-3 report for r1 at index 2, and the later pays then fail only on the role ID
        // checks.
        driver.run("pay " + pay("r1"));
        assertTrue(gameLog().contains("支付失败: o1 未调用角色上报接口"));
        assertEquals("role gid=1001 roleId=r1 level=3 -> created push 1", driver.server.handled().get(2));
        driver.run("pay " + pay(""));
        assertTrue(gameLog().contains("支付失败: o1 角色ID为空"));
        driver.run("pay " + pay("r2"));
        assertTrue(gameLog().contains("支付失败: o1 角色ID不匹配"));
        // None of the failed pays leaves a pay dialog showing.
        assertFalse(driver.topSdkDialogShowing());
    }

    @Test
    public void payBeforeInitSucceedsAsksToWait() throws Exception {
        // Without skipPrivacyAndPermissions, init does not succeed, and pay only asks the game to
        // wait.
        start();
        driver.run("init");
        driver.run("pay " + pay("r1"));
        assertTrue(gameLog().contains("初始化失败"));
        assertEquals("请等待初始化成功后，再调用支付接口", lastAlert());
    }
}
