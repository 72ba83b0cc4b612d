package demo;

import static org.junit.Assert.assertTrue;


import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private DemoDriver driver;

    @After
    public void tearDown() {
        driver.server.stop();
    }

    @Test
    public void initSucceedsAfterPrivacyAndPermissions() throws Exception {
        driver = new DemoDriver(new SdkServer(new Properties()));
        driver.run("init");
        driver.run("page privacyAgree");
        driver.run("click 下一步");
        driver.run("grant");
        driver.run("click 下一步");
        driver.run("grant");
        assertTrue(driver.activity().isInited);
    }
}
