// A plain stand-in for the LayaAir engine's IPlugin interface, not the real thing: only the members the demo calls.
package layaair.game.IMarket;

import android.view.View;

/** The engine plugin as the host activity drives it. */
public interface IPlugin {
    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int threadMode);

    View game_plugin_get_view();

    void game_plugin_onDestory();

    void game_plugin_onPause();

    void game_plugin_onResume();
}
