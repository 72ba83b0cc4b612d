/*
 * Hosts a LayaAir game engine view inside an Android activity and connects the QuYou SDK's
 * lifecycle and callbacks to it. onCreate loads assets/config.ini into the shared config
 * singleton, reads the game id and version name, inflates the "cymain" layout and builds the
 * engine, whose view goes into the "layout" frame. SDK events are passed on through JSBridge
 * static state and through script run with ConchJNI, so game code learns of init, login, logout
 * and account switches. The isLoad flag marks that the engine exists, and pause, resume and
 * destroy reach it only once that flag is set. A separate update path checks the network, may run
 * AutoUpdateAPK, and starts the engine when the result is 1.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.listener.AdsListener;
import cn.tellevel.qysdk.listener.ExitListener;
import cn.tellevel.qysdk.listener.GameRoleListener;
import cn.tellevel.qysdk.listener.InitListener;
import cn.tellevel.qysdk.listener.LoginListener;
import cn.tellevel.qysdk.listener.LogoutListener;
import cn.tellevel.qysdk.listener.PayListener;
import cn.tellevel.qysdk.listener.SwitchAccountListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ConchJNI;
import layaair.game.conch.LayaConch5;
import layaair.game.config.config;

import org.json.JSONException;
import org.json.JSONObject;

public class CYMainActivity extends Activity {

    public static final String TAG = "MainActivity";
    /**
     * Request code for the wireless settings screen opened by settingNetwork; when that screen
     * returns, onActivityResult runs the update check again.
     */
    public static final int AR_CHECK_UPDATE = 1;

    /**
     * Engine and runtime proxy are both null until initEngine creates them.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Becomes true only at the end of initEngine; the lifecycle methods check it before touching
     * mPlugin.
     */
    boolean isLoad = false;
    boolean isExit = false;
    /**
     * Replaced in onCreate by the installed app version and sent to the game as the ver= query
     * parameter.
     */
    String versionName = "1.0";
    /**
     * Set only by the SDK init success callback.
     */
    boolean isInited = false;

    /**
     * Reloads config.ini into the config singleton, then runs the update check. A result of 1
     * starts the engine; any other result closes the activity.
     */
    public void checkApkUpdate(Context context) {
        InputStream stream = this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(stream);
        this.checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer result) {
                if (result == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Has three outcomes. With no network it shows the settings dialog and never calls the
     * callback. If IsHandleUpdateAPK is "0" or absent, it reports 1 at once. Otherwise
     * AutoUpdateAPK passes its own result to the callback.
     */
    public void checkApkUpdate(Context context, ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            // The default "0" means that a missing key counts the same as an explicit "0".
            if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0"))) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer integer) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(integer);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            // The flow resumes only through onActivityResult with AR_CHECK_UPDATE, or it ends when
            // the user declines.
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    /**
     * Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly, and
     * then they hide again.
     */
    protected void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * The order of calls matters: the proxy and all options are set before game_plugin_init, and
     * the view is fetched only after init.
     */
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);

        mPlugin.game_plugin_set_option("localize", "false");
        // For example, with GameUrl G, gameid 7 and version 1.0 this gives
        // G?gameid=7&bundleid=<package>&ver=1.0&t=<current millis>, so each launch asks for a
        // distinct URL.
        String gameUrl = config.GetInstance().getProperty("GameUrl") + "?gameid=" + JSBridge.gameid + "&bundleid=" + getPackageName() + "&ver=" + versionName + "&t=" + System.currentTimeMillis();
        mPlugin.game_plugin_set_option("gameUrl", gameUrl);

        // 初始化引擎
        mPlugin.game_plugin_init(3);

        // Copies every key of config.ini into a JSON object and then adds bundleid and enterURL,
        // which overwrite any keys of the same name from the file. A read or JSON error is
        // rethrown unchecked and stops onCreate.
        Properties props = new Properties();
        JSONObject json = new JSONObject();
        try (InputStream in = this.getClass().getResourceAsStream("/assets/config.ini")) {
            props.load(in);
            for (Map.Entry<Object, Object> e : props.entrySet()) {
                json.put((String) e.getKey(), (String) e.getValue());
            }
            json.put("bundleid",getPackageName());
            json.put("enterURL",gameUrl);
        }catch (JSONException | IOException e){
            throw new RuntimeException(e);
        }
        // Parameters are handed to the runtime before setRuntimeExt is called.
        LayaConch5.GetInstance().setParamExt(json.toString());
        LayaConch5.GetInstance().setRuntimeExt();

        // 获取游戏view
        View gv = mPlugin.game_plugin_get_view();
        // Insertion at index 0 puts the game view beneath the frame's other children, such as the
        // ad container.
        FrameLayout main = findViewById(ResUtil.getId(this,"layout"));
        main.addView(gv, 0);
        // Saved so bridge code can place ads in this container.
        JSBridge.adView = findViewById(ResUtil.getId(this,"adContainer"));
        isLoad = true;
    }

    /**
     * Runs on the UI thread of the activity held by JSBridge. All listeners are registered before
     * QuYouSdk init so that callbacks raised during init reach them.
     */
    public void initSDK(){
        JSBridge.mMainActivity.runOnUiThread(() -> {

            QuYouSdk.getInstance().setInitListener(new InitListener() {
                @Override
                public void onFailed(String msg) {
                    JSBridge.showLog("初始化失败");
                    // A failed init calls initSDK again after 5 s, which registers the listeners
                    // anew; there is no retry limit.
                    JSBridge.m_Handler.postDelayed(() -> initSDK(), 5000);
                    JSBridge.toastMsg(msg);
                }

                @Override
                public void onSuccess() {
                    JSBridge.showLog("初始化成功");
                    // After the flag is set, the game script is asked to check its SDK login
                    // state.
                    isInited = true;
                    ConchJNI.RunJS("pf.PfApi.getMe().checkSdkLogin()");
                }
            }).setLoginListener(new LoginListener() {
                @Override
                public void onCancel() {
                    JSBridge.showLog("取消登陆");
                }

                @Override
                public void onFailed(String msg) {
                    JSBridge.showLog("登陆失败: "+msg);
                }

                @Override
                public void onSuccess(UserBean userBean) {
                    // A null user bean is dropped without a log line and without notifying the
                    // game.
                    if (userBean != null) {
                        JSBridge.showLog("登录成功");
                        // The user is stored on JSBridge before the bridge is told, so bridge code
                        // can read it during the callback.
                        JSBridge.userBean = userBean;
                        JSBridge.onSDKLoginSuccess(userBean);
                    }
                }
            }).setLogoutListener(new LogoutListener() {
                @Override
                public void onFailed(String msg) {
                    JSBridge.showLog("注销失败: "+msg);
                }

                @Override
                public void onSuccess() {
                    JSBridge.showLog("注销成功");
                    // Logout clears the stored user and reloads the game script.
                    JSBridge.userBean = null;
                    ConchJNI.RunJS("pf.PfApi.getMe().reloadGame()");
                }
            }).setSwitchAccountListener(new SwitchAccountListener() {

                @Override
                public void onCancel() {
                    JSBridge.showLog("取消切换账号");
                }

                @Override
                public void onFailed(String msg) {
                    JSBridge.showLog("切换账号失败: "+msg);
                }

                @Override
                public void onSuccess(UserBean userBean) {
                    // A successful switch handles the game like a logout: the stored user is
                    // cleared and the game is reloaded. The new bean is not stored here.
                    if (userBean != null) {
                        JSBridge.showLog("切换账号成功");
                       JSBridge.userBean = null;
                        ConchJNI.RunJS("pf.PfApi.getMe().reloadGame()");
                    }
                }
            }).setPayListener(new PayListener() {
                @Override
                public void onCancel(String msg) {
                    JSBridge.showLog("支付取消: "+msg);
                }

                @Override
                public void onFailed(String gameOrderId, String msg) {
                    JSBridge.showLog("支付失败: "+gameOrderId+" "+msg);
                }

                @Override
                public void onSuccess(String msg, String gameOrderId, String extra) {
                    JSBridge.showLog("支付成功: "+msg+" "+gameOrderId+" "+extra);
                }
            }).setExitListener(new ExitListener() {
                @Override
                public void onFailed(String msg) {
                    JSBridge.showLog("退出失败： "+msg);
                }

                @Override
                public void onSuccess() {
                    // Exit success closes the activity; the log call after it still runs.
                    finish();
                    JSBridge.showLog("退出成功");
                }
            }).setGameRoleListener(new GameRoleListener() {
                @Override
                public void onFailed(String msg) {
                    JSBridge.showLog("上报失败： "+msg);
                }

                @Override
                public void onSuccess() {
                    JSBridge.showLog("上报成功");
                }
            });

            // Ad events are only logged.
            QuYouSdk.getInstance().setAdsListener(new AdsListener() {
                @Override
                public void onLoginSuccess() {
                    JSBridge.showLog("广告: 登录成功");
                }

                @Override
                public void onRegisterSuccess() {
                    JSBridge.showLog("广告: 注册成功");
                }

                @Override
                public void onPaySuccess(String gameOrderId) {
                    JSBridge.showLog("广告: 支付成功 "+gameOrderId);
                }

                @Override
                public void onPayFailed(boolean pullState, String gameOrderId) {
                    JSBridge.showLog("广告: 支付失败 "+pullState+" "+gameOrderId);
                }
            });
            // The SDK starts only after all listeners above are in place.
            QuYouSdk.getInstance().init(this);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Restores the default display cutout mode once the SDK has been initialized.
            params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            window.setAttributes(params);
        });

    }

    /**
     * When config turns network checking off, this returns true without querying the system.
     * Otherwise it needs active network info that is both available and connected.
     */
    public boolean isOpenNetwork(Context context) {

        if (!config.GetInstance().m_bCheckNetwork) return true;

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager.getActiveNetworkInfo() == null) return false;
        if (!manager.getActiveNetworkInfo().isAvailable()) return false;
        if (!manager.getActiveNetworkInfo().isConnected()) return false;
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the settings screen starts the update check again, whether or not
        // the user changed anything.
        if (requestCode == AR_CHECK_UPDATE) {
            this.checkApkUpdate(this);
        }
        // Every activity result, including the settings one, is also passed to the SDK.
        QuYouSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The order of steps matters. requestFeature must come before setContentView. Config must be
     * loaded before gameid is read and before initEngine reads GameUrl. The layout must be
     * inflated before initEngine looks up the "layout" frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuYouSdk.getInstance().onCreate(this, false);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 没有标题的形式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        JSBridge.setActivity(this, savedInstanceState);
        InputStream stream = this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(stream);
        // The game id is kept as JSBridge static state, and initEngine puts it into the URL.
        JSBridge.gameid = config.GetInstance().getProperty("gameid");
        versionName = Util.getAppVersionName(this);
        this.setContentView(ResUtil.getLayoutId(this,"cymain"));
        initEngine();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips the engine when initEngine never finished, because mPlugin would still be null.
        if (isLoad)
            mPlugin.game_plugin_onDestory();
        QuYouSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QuYouSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same isLoad guard as onDestroy; the SDK is still told about the pause.
        if (isLoad)
            mPlugin.game_plugin_onPause();
        QuYouSdk.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        QuYouSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engine resumes only once it exists; the SDK hears about every resume.
        if (isLoad)
            mPlugin.game_plugin_onResume();
        QuYouSdk.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        QuYouSdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QuYouSdk.getInstance().onStop(this);
    }

    /**
     * Shows a dialog that ignores outside touches. "Yes" opens wireless settings for a result with
     * the given request code, and "No" closes the activity. The context must be an Activity
     * because both buttons cast it.
     */
    public void settingNetwork(final Context context, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Parses the legacy SDK version string. Above API 10 it uses the standard
                    // wireless settings action; at 10 or below it targets the settings app's
                    // WirelessSettings component directly.
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    // A failure to open settings is only printed; no result comes back, so the
                    // update check is not repeated.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog al = builder.create();
        al.setCanceledOnTouchOutside(false);
        al.show();
    }
}
