/*
 * Launches the real main activity under Robolectric and checks what start-up wired together. The
 * engine's view must be the first child of the layout. The ad container and the game id must have
 * been handed to JSBridge. The SDK must hold the application and its base context.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.ViewGroup;

import cn.tellevel.qysdk.QuYouSdk;

import java.lang.reflect.Field;

import layaair.game.IMarket.IPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsTheEngineInsideTheLayout() throws Exception {
        CYMainActivity activity = Robolectric.buildActivity(CYMainActivity.class).setup().get();
        // mPlugin is private, so reflection reads it to compare its view with the layout's first
        // child.
        Field plugin = CYMainActivity.class.getDeclaredField("mPlugin");
        plugin.setAccessible(true);

        ViewGroup layout = activity.findViewById(ResUtil.getId(activity, "layout"));
        assertSame(((IPlugin) plugin.get(activity)).game_plugin_get_view(), layout.getChildAt(0));
        assertSame(activity.findViewById(ResUtil.getId(activity, "adContainer")), JSBridge.adView);
        assertEquals("1001", JSBridge.gameid);
        Application app = RuntimeEnvironment.getApplication();
        // The running Application must be an instance of App itself.
        assertSame(App.class, app.getClass());
        assertSame(app.getBaseContext(), QuYouSdk.getInstance().getContext());
        assertSame(app, QuYouSdk.getInstance().getApplication());
    }
}
