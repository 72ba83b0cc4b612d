// A plain stand-in for the LayaAir engine's GameEngine, not the real thing: it keeps the options and gives a plain View.
package layaair.game.Market;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/** Holds what the host hands the engine; runs no game. */
public class GameEngine implements IPlugin {
    private final Context mContext;
    private final Map<String, String> mOptions = new HashMap<>();
    private IPluginRuntimeProxy mProxy;
    private View mView;

    public GameEngine(Context context) {
        mContext = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
    }

    /** A plain View, made on the first call and returned again after. */
    @Override
    public View game_plugin_get_view() {
        if (mView == null) {
            mView = new View(mContext);
        }
        return mView;
    }

    @Override
    public void game_plugin_onDestory() {
    }

    @Override
    public void game_plugin_onPause() {
    }

    @Override
    public void game_plugin_onResume() {
    }
}
