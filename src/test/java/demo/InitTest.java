package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.dialogs.PrivacyDialog;
import cn.tellevel.qysdk.listener.InitListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends SdkTestBase {
    private final List<String> failures = new ArrayList<>();

    private void listenForFailures() {
        QuYouSdk.getInstance().setInitListener(new InitListener() {
            @Override
            public void onFailed(String msg) {
                failures.add(msg);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    @Test
    public void initSucceedsAfterPrivacyAndBothPermissionSteps() throws Exception {
        start();
        driver.run("init");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        driver.run("page privacyAgree");
        driver.run("click 下一步");
        driver.run("grant");
        driver.run("click 下一步");
        driver.run("grant");

        assertTrue(driver.activity().isInited);
        assertTrue(gameLog().contains("初始化成功"));
        assertEquals(List.of("init gid=1001 -> 200"), driver.server.handled());
        assertTrue(QuYouSdkConfig.getInstance().canReadPhoneState);
        assertTrue(QuYouSdkConfig.getInstance().canReadWriteSDcard);
        assertNotNull(QuYouSdkConfig.getInstance().getLwFloatMenu());
        assertTrue(QuYouSdkConfig.getInstance().getMenuUrl().startsWith(driver.server.url("/menu")));
    }

    @Test
    public void unknownGameGetsTheServersMessage() throws Exception {
        start("sdkserver.games", "2002");
        skipPrivacyAndPermissions();
        listenForFailures();
        QuYouSdk.getInstance().init(driver.activity());
        driver.settle();

        assertEquals(List.of("游戏不存在"), failures);
    }

    @Test
    public void emptyGameIdFailsWithoutARequest() throws Exception {
        start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.galbedor.ssr").applicationInfo.metaData.remove("QY_GAMEID");
        listenForFailures();
        QuYouSdk.getInstance().init(driver.activity());
        driver.settle();

        assertEquals(List.of("gameId配置出错"), failures);
        assertTrue(driver.server.handled().isEmpty());
    }

    @Test
    public void refusingDeviceInfoGoesStraightToStorage() throws Exception {
        start();
        driver.run("init");
        driver.run("page privacyAgree");
        driver.run("click 拒绝");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存储权限说明", shadowOf(dialog).getTitle().toString());
        assertFalse(QuYouSdkConfig.getInstance().canReadPhoneState);
        driver.run("click 拒绝");
        assertEquals(List.of("init gid=1001 -> 200"), driver.server.handled());
    }

    @Test
    public void permissionRecordSkipsTheDialogs() throws Exception {
        start();
        skipPrivacyAndPermissions();
        driver.run("init");

        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(driver.activity().isInited);
    }
}
