/*
 * Loads plugin descriptions from JSON files under the "qy_plugin" assets and creates each plugin's
 * lifecycle adapter by reflection. Activity and Application lifecycle calls are then passed to
 * every adapter in list order, starting with DefActivityAdapter. pluginBeans and
 * iqyActivityAdapters are kept aligned by index so that init(Activity) can hand each adapter its
 * own "expand" JSON. getChannelAdapter picks a channel adapter class by plugin name, falling back
 * to DefIQYChannelAdapter. onCreate also hides the system bars and consumes the back key on the
 * window's decor view.
 */
package cn.tellevel.qysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.tellevel.qysdk.adapter.DefActivityAdapter;
import cn.tellevel.qysdk.adapter.DefIQYChannelAdapter;
import cn.tellevel.qysdk.adapter.IQYActivityAdapter;
import cn.tellevel.qysdk.adapter.IQYChannelAdapter;
import cn.tellevel.qysdk.bean.PluginBean;
import cn.tellevel.qysdk.utils.CrashLogger;
import cn.tellevel.qysdk.utils.EdgeSwipeUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件管理，管理总的生命周期
 */
public final class QuYouSdkManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile QuYouSdkManager quYouSdkManager = null;
    private IQYChannelAdapter iqyChannelAdapter;
    private List<PluginBean> pluginBeans = new ArrayList<>();
    private List<IQYActivityAdapter> iqyActivityAdapters = new ArrayList<>();

    /**
     * init() must run before getPlugins(), because getPlugins reads the beans that init() creates.
     */
    private QuYouSdkManager() {
        //从asset目录获取自定义插件配置
        init();
        //设置插件
        getPlugins();
    }

    public static QuYouSdkManager getInstance() {
        if (quYouSdkManager == null) {
            synchronized (QuYouSdkManager.class) {
                if (quYouSdkManager == null) {
                    quYouSdkManager = new QuYouSdkManager();
                }
            }
        }
        return quYouSdkManager;
    }

    private void init() {
        //添加默认配置插件 不要删除
        PluginBean pluginBeandef = new PluginBean();
        // Index 0 is reserved for this empty bean so that it pairs with DefActivityAdapter.
        pluginBeans.add(pluginBeandef);
        //遍历
        for (String filename : LwCommonUtils.getAssets(QuYouSdk.getInstance().getContext(), "qy_plugin")) {
            String json = LwCommonUtils.getAssetsToString(QuYouSdk.getInstance().getContext(), filename);
            // A file whose contents come back null is skipped without adding a bean.
            if (json == null) continue;
            try {
                // Any missing key, or an "expand" value that is not a JSON object, throws
                // JSONException, so the whole file is skipped and no bean is added for it.
                JSONObject jsonObject = new JSONObject(json);
                PluginBean pluginBean = new PluginBean();
                pluginBean.setPlugin_name(jsonObject.getString("plugin_name"));
                pluginBean.setLifecycle_c_name(jsonObject.getString("lifecycle_c_name"));
                pluginBean.setSdk_c_name(jsonObject.getString("sdk_c_name"));
                pluginBean.setVersion(jsonObject.getString("version"));
                pluginBean.setDescription(jsonObject.getString("description"));
                pluginBean.setExpand(jsonObject.getJSONObject("expand").toString());
                pluginBeans.add(pluginBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The loop does not stop at a match, so with duplicate plugin names the last matching bean's
     * class is used. A load failure (unknown class, no public no-arg constructor, wrong type)
     * falls through to the default adapter. Whichever adapter results is also kept in
     * iqyChannelAdapter.
     */
    protected IQYChannelAdapter getChannelAdapter(String pluginName) {
        //读取配置文件
        String sdk_c_name = "";
        for (PluginBean pluginBean : pluginBeans) {
            if (pluginBean.getPlugin_name().equals(pluginName))
                sdk_c_name = pluginBean.getSdk_c_name();
        }
        if (!sdk_c_name.isEmpty()) {
            try {
                Class<?> classDef = Class.forName(sdk_c_name);
                iqyChannelAdapter = (IQYChannelAdapter) classDef.newInstance();
                return iqyChannelAdapter;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        iqyChannelAdapter = new DefIQYChannelAdapter();
        return iqyChannelAdapter;
    }

    private void getPlugins() {
        //添加生命周期插件
        iqyActivityAdapters.add(new DefActivityAdapter());
        // Starts at 1 to skip the default bean, which is served by DefActivityAdapter instead. A
        // class that fails to load adds no adapter, and its entry is dropped so that init(Activity)
        // still pairs both lists by index.
        for (int i = 1; i < pluginBeans.size(); i++) {
            try {
                Class<?> plugin = Class.forName(pluginBeans.get(i).getLifecycle_c_name());
                IQYActivityAdapter iqyActivityAdapter = (IQYActivityAdapter) plugin.newInstance();
                iqyActivityAdapters.add(iqyActivityAdapter);
            } catch (Exception e) {
                e.printStackTrace();
                pluginBeans.remove(i--);
            }
        }
    }

    protected void attachBaseContext(Context base) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.attachBaseContext(base);
        }
    }

    /**
     * Adapter i gets bean i's expand string, which relies on the index pairing that getPlugins
     * keeps.
     */
    protected void init(Activity activity) {
        for (int i = 0; i < iqyActivityAdapters.size(); i++) {
            String expand = pluginBeans.get(i).getExpand();
            IQYActivityAdapter iqyActivityAdapter = iqyActivityAdapters.get(i);
            iqyActivityAdapter.init(activity, expand);
        }
    }

    /**
     * The crash logger is set up before any adapter runs, so failures inside adapter start-up can
     * be caught. Edge-swipe back is turned off only when the context given is an Activity.
     */
    protected void onInitApplication(Context application) {
        CrashLogger.getInstance(application).init();
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onInitApplication(application);
        }
        if (application instanceof Activity) {
            EdgeSwipeUtils.disableEdgeSwipeBack((Activity) application, true);
        }
    }

    // 精确到每个 Activity 级别的隐藏
    protected void onCreate(Activity activity, boolean savedInstanceState) {
        // 隐藏状态栏和导航栏
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Runs before the adapters' onCreate, so an adapter that sets its own key listener on the
        // decor view replaces this one.
        disableBackPress(activity);
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onCreate(activity, savedInstanceState);
        }
    }

    // 禁用返回键
    private void disableBackPress(Activity activity) {
        // Returning true consumes the back key. Returning false for other keys lets them reach
        // their normal handlers.
        activity.getWindow().getDecorView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.d("QuYouSdk", "Back press disabled");
                return true;
            }
            return false;
        });
    }

    protected void onStart(Activity activity) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onStart(activity);
        }
    }

    protected void onRestart(Activity activity) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onRestart(activity);
        }
    }

    protected void onResume(Activity activity) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onResume(activity);
        }
    }

    protected void onNewIntent(Intent intent) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onNewIntent(intent);
        }
    }

    protected void onStop(Activity activity) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onStop(activity);
        }
    }

    protected void onPause(Activity activity) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onPause(activity);
        }
    }

    /**
     * Every adapter receives every result; nothing here filters by requestCode.
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * The adapter list is not cleared here, so the same adapters keep serving later activities
     * through this singleton.
     */
    protected void onDestroy(Activity activity) {
        for (IQYActivityAdapter iqyActivityAdapter : iqyActivityAdapters) {
            iqyActivityAdapter.onDestroy(activity);
        }
    }
}
