package demo;

import android.content.Context;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.QuYouSdkManager;
import cn.tellevel.qysdk.model.QySPConfigManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Starts the demo against the server stand-in and resets the SDK's singletons after each test,
 * since Robolectric keeps static fields across the tests of one run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected DemoDriver driver;

    protected DemoDriver start(String... settings) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i + 1 < settings.length; i += 2) {
            properties.setProperty(settings[i], settings[i + 1]);
        }
        driver = new DemoDriver(new SdkServer(properties));
        return driver;
    }

    /**
     * Privacy accepted and permissions asked before, so init goes straight to the server.
     */
    protected void skipPrivacyAndPermissions() {
        Context context = RuntimeEnvironment.getApplication();
        QySPConfigManager.setUserIsAllowPrivacy(context, true);
        QySPConfigManager.setPermissionUserRecrod(context, "true");
    }

    /**
     * Init straight to the server, then login through the login page.
     */
    protected void loggedIn(String... settings) throws Exception {
        start(settings);
        skipPrivacyAndPermissions();
        driver.run("init");
        driver.run("login");
        driver.run("page loginSuccess {\"token\":\"t1\",\"uID\":\"u1\",\"userName\":\"demo\"}");
    }

    protected long heartbeats() {
        return driver.server.handled().stream().filter(line -> line.startsWith("status token=t1")).count();
    }

    /**
     * What the engine stand-in printed for the game's script while the lines ran.
     */
    protected String engineOutput(String... lines) throws Exception {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream captured = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(captured, true, "UTF-8"));
        try {
            for (String line : lines) {
                driver.run(line);
            }
        } finally {
            System.setOut(out);
        }
        return captured.toString("UTF-8");
    }

    /**
     * The game's log lines (JSBridge.showLog).
     */
    protected static List<String> gameLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gameLog1")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @After
    public void resetSdk() throws Exception {
        if (driver != null) {
            driver.server.stop();
        }
        reset(QuYouSdk.class, "quYouSdk");
        reset(QuYouSdkConfig.class, "quYouSdkConfig");
        reset(QuYouSdkManager.class, "quYouSdkManager");
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
