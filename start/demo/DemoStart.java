package demo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The start: the demo app under Robolectric, driven by lines read from standard input (see README).
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(SdkServer.fromSystemProperties());
        DemoDriver driver = new DemoDriver(server);
        driver.report = true;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("[start] ready: type a JSBridge call, page <method> [args], click <text>, grant, deny or crash");
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            try {
                driver.run(line);
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("[error] " + cause);
                driver.settle();
            }
        }
        server.stop();
    }
}
