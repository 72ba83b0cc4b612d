/*
 * Walks SDK initialisation from the game activity through each stage in turn. The stages are the
 * privacy dialog, the explanations and system requests for the phone-state and storage
 * permissions, and the init request to the test server, including retry after a failure. Failures
 * reach the InitListener installed by listenForFailures. Handled server requests are compared as
 * text lines. The last test plants plugin entries into QuYouSdkManager by reflection. It checks
 * that a class which cannot be loaded does not stop the next plugin from getting its expand
 * string.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.QuYouSdkManager;
import cn.tellevel.qysdk.adapter.DefActivityAdapter;
import cn.tellevel.qysdk.bean.PluginBean;
import cn.tellevel.qysdk.dialogs.PrivacyDialog;
import cn.tellevel.qysdk.listener.InitListener;
import cn.tellevel.qysdk.model.QySPConfigManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class InitTest extends SdkTestBase {
    private final List<String> failures = new ArrayList<>();

    /**
     * Records each failure message in order so tests can compare the exact list. onSuccess is
     * ignored.
     */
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
        // Order: privacy dialog, agree, phone-state explanation then system grant, storage
        // explanation then grant. Only after all of these is the init request sent.
        driver.run("init");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        driver.run("page privacyAgree");
        driver.run("click 下一步");
        driver.run("grant");
        driver.run("click 下一步");
        driver.run("grant");

        assertTrue(driver.activity().isInited);
        assertTrue(gameLog().contains("初始化成功"));
        // Exactly one init request, answered with 200.
        assertEquals(List.of("init gid=1001 -> 200"), driver.server.handled());
        assertTrue(QuYouSdkConfig.getInstance().canReadPhoneState);
        assertTrue(QuYouSdkConfig.getInstance().canReadWriteSDcard);
        assertNotNull(QuYouSdkConfig.getInstance().getLwFloatMenu());
        assertTrue(QuYouSdkConfig.getInstance().getMenuUrl().startsWith(driver.server.url("/menu")));
    }

    @Test
    public void unknownGameGetsTheServersMessage() throws Exception {
        // The test server's game list is set to 2002 only, so game 1001 is unknown and the
        // listener receives the server's message.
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
        // Removes QY_GAMEID from the app's metadata so the game id is missing. Init then fails
        // locally and sends no request.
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
        // Refusing the phone-state explanation moves straight to the storage explanation, and the
        // permission stays off.
        driver.run("click 拒绝");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存储权限说明", shadowOf(dialog).getTitle().toString());
        assertFalse(QuYouSdkConfig.getInstance().canReadPhoneState);
        // Refusing storage as well still lets init go ahead with a single request.
        driver.run("click 拒绝");
        assertEquals(List.of("init gid=1001 -> 200"), driver.server.handled());
    }

    @Test
    public void permissionRecordSkipsTheDialogs() throws Exception {
        start();
        // With the recorded choices from skipPrivacyAndPermissions in place, init shows no dialog
        // at all.
        skipPrivacyAndPermissions();
        driver.run("init");

        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(driver.activity().isInited);
    }

    @Test
    public void cancellingBothExplanationsStillInits() throws Exception {
        start();
        driver.run("init");
        driver.run("page privacyAgree");
        // Cancelling an explanation acts like refusing it: the next explanation appears, and init
        // still runs.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        driver.settle();
        assertEquals("存储权限说明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        driver.settle();
        assertEquals(List.of("init gid=1001 -> 200"), driver.server.handled());
    }

    @Test
    public void withoutInstructionsPhoneStateIsAskedThenStorage() throws Exception {
        start();
        driver.run("init");
        // With permission instructions turned off, the two system requests follow the privacy step
        // with no explanation dialogs.
        QySPConfigManager.setGamePermissionInstructions(driver.activity(), false);
        driver.run("page privacyAgree");
        driver.run("grant");
        driver.run("grant");
        assertTrue(QuYouSdkConfig.getInstance().canReadPhoneState);
        assertTrue(QuYouSdkConfig.getInstance().canReadWriteSDcard);
        assertEquals(List.of("init gid=1001 -> 200"), driver.server.handled());
    }

    @Test
    public void failedInitIsRetriedAfterADelay() throws Exception {
        start("sdkserver.games", "2002");
        skipPrivacyAndPermissions();
        driver.run("init");
        assertEquals(List.of("init gid=1001 -> 404"), driver.server.handled());
        // A failed init is sent again once five seconds have passed, and gets the same 404.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        driver.settle();
        assertEquals(List.of("init gid=1001 -> 404", "init gid=1001 -> 404"), driver.server.handled());
    }

    /**
     * An adapter that only records the expand string it was given, so the test can see which
     * plugin reached init.
     */
    public static class ExpandAdapter extends DefActivityAdapter {
        static String expand;

        @Override
        public void init(Activity activity, String expand) {
            ExpandAdapter.expand = expand;
        }
    }

    /**
     * A plugin entry holding the lifecycle class to load and its expand JSON.
     */
    private static PluginBean plugin(String lifecycleClass, String expand) {
        PluginBean bean = new PluginBean();
        bean.setLifecycle_c_name(lifecycleClass);
        bean.setExpand(expand);
        return bean;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aPluginThatFailsToLoadLeavesTheOthersTheirExpand() throws Exception {
        start();
        QuYouSdkManager manager = QuYouSdkManager.getInstance();
        // Two entries are appended: first a class that does not exist, then ExpandAdapter.
        // ExpandAdapter must still be set up after the first entry fails.
        Field beans = QuYouSdkManager.class.getDeclaredField("pluginBeans");
        beans.setAccessible(true);
        ((List<PluginBean>) beans.get(manager)).add(plugin("demo.NoSuchAdapter", "{\"n\":1}"));
        ((List<PluginBean>) beans.get(manager)).add(plugin(ExpandAdapter.class.getName(), "{\"n\":2}"));
        // The adapter list is reset to empty so that getPlugins rebuilds it from the planted
        // entries only.
        Field adapters = QuYouSdkManager.class.getDeclaredField("iqyActivityAdapters");
        adapters.setAccessible(true);
        adapters.set(manager, new ArrayList<>());
        Method getPlugins = QuYouSdkManager.class.getDeclaredMethod("getPlugins");
        getPlugins.setAccessible(true);
        getPlugins.invoke(manager);

        QuYouSdk.getInstance().init(driver.activity());
        // ExpandAdapter received its own expand string, {"n":2}, and not the one from the failed
        // entry.
        assertEquals("{\"n\":2}", ExpandAdapter.expand);
    }
}
