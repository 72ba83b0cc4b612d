/*
 * Singleton entry point a game calls to run the SDK: it forwards Activity lifecycle calls to
 * QuYouSdkManager, and its init path loads a device adapter by reflection, checks the game config,
 * then either shows a privacy dialog or posts an init request. When that request's data is
 * accepted, it resolves the channel adapter by plugin name, and login, logout, exit, pay and role
 * reporting are then delegated to that adapter. A stored "initfrist" preference, reset in
 * initApplication, chooses between a full first init and a lighter re-init check. Role reporting
 * records the submitted role ID that pay later requires to match.
 */
package cn.tellevel.qysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.tellevel.qysdk.adapter.IQYChannelAdapter;
import cn.tellevel.qysdk.adapter.IQYDeviceAdapter;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.dialogs.PrivacyDialog;
import cn.tellevel.qysdk.exception.ExceptionHandler;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.http.HttpRespListener;
import cn.tellevel.qysdk.http.HttpUtils;
import cn.tellevel.qysdk.listener.AdsListener;
import cn.tellevel.qysdk.listener.ExitListener;
import cn.tellevel.qysdk.listener.GameRoleListener;
import cn.tellevel.qysdk.listener.InitListener;
import cn.tellevel.qysdk.listener.LoginListener;
import cn.tellevel.qysdk.listener.LogoutListener;
import cn.tellevel.qysdk.listener.PayListener;
import cn.tellevel.qysdk.listener.SwitchAccountListener;
import cn.tellevel.qysdk.model.QyGameConfig;
import cn.tellevel.qysdk.model.QySPConfigManager;
import cn.tellevel.qysdk.permissions.permission.PermissionLists;
import cn.tellevel.qysdk.permissions.permission.base.IPermission;
import cn.tellevel.qysdk.screen.NotchScreenManager;
import cn.tellevel.qysdk.utils.CrashLogger;
import cn.tellevel.qysdk.utils.DealRespData;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;
import cn.tellevel.qysdk.utils.PermissionUtils;
import cn.tellevel.qysdk.utils.PollingThread;

import java.util.List;

import org.json.JSONObject;

public class QuYouSdk {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile QuYouSdk quYouSdk;

    /**
     * The Activity most recently passed to init; dialogs, permission requests and callbacks all
     * use it, and init compares it with the new Activity to detect recreation.
     */
    private Activity activity;
    private Context context;
    private Application application;
    private InitListener initListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private SwitchAccountListener switchAccountListener;
    private PayListener payListener;
    private ExitListener exitListener;
    private AdsListener adsListener;
    private GameRoleListener gameRoleListener;

    private IQYDeviceAdapter iqyDeviceAdapter;
    /**
     * Stays null until an init request succeeds and DealRespData.dealInitData accepts the
     * response; every delegating method checks it and reports through the init listener while it
     * is null.
     */
    private IQYChannelAdapter iqyChannelAdapter;

    /**
     * Created lazily in init and kept across later init calls, so re-init can restart the same
     * polling thread.
     */
    private PollingThread thread;

    /**
     * Double-checked locking: the unsynchronized read serves the common case, and the second check
     * inside the lock stops two racing threads from both constructing an instance.
     */
    public static QuYouSdk getInstance() {
        if (quYouSdk == null) {
            synchronized (QuYouSdk.class) {
                if (quYouSdk == null) {
                    quYouSdk = new QuYouSdk();
                }
            }
        }
        return quYouSdk;
    }

    /**
     * Hands the device adapter and current Activity to the config; initPermission and initRequest
     * both call this before their work.
     */
    private void initDevice() {
        QuYouSdkConfig.getInstance().initDevice(iqyDeviceAdapter,activity);
    }

    /**
     * Stores the base context returned by getContext before the manager receives it.
     */
    public void attachBaseContext(Context context) {
        this.context = context;
        // 再初始化Manager
        QuYouSdkManager.getInstance().attachBaseContext(context);
    }

    /**
     * A missing channel adapter is reported through the init listener rather than the exit
     * listener, because it means init never finished.
     */
    public void exit(Activity activity) {
        if (iqyChannelAdapter == null) {
            getInstance().getInitListener().onFailed("初始化失败，IQYChannelAdapter为空");
            return;
        }
        iqyChannelAdapter.exit(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public AdsListener getAdsListener() {
        return adsListener;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Dereferences the stored Activity, so init must have run first.
     */
    public CrashLogger getCrashLogger() {
        return CrashLogger.getInstance(activity.getApplicationContext());
    }

    public ExitListener getExitListener() {
        return exitListener;
    }

    public GameRoleListener getGameRoleListener() {
        return gameRoleListener;
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    public PayListener getPayListener() {
        return payListener;
    }

    public SwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }



    /**
     * Delegates with an empty md5, which is passed unchanged to the config check.
     */
    public void init(Activity activity) {

        init(activity, "");
    }

    /**
     * Call order matters: the polling thread and device adapter are prepared first, then the
     * first-init flag is read and set, then the config is checked, and finally the first-init or
     * re-init branch runs.
     */
    public void init(Activity activity, String md5) {
        NotchScreenManager.getInstance().setDisplayInNotch(activity);
        // 初始化其他组件
        if (thread == null) thread = new PollingThread();
        // The adapter class is looked up by name at runtime; 1005 and the label are handed to
        // ExceptionHandler alongside the loader.
        iqyDeviceAdapter = ExceptionHandler.getInstance().safeExecute(() -> {
            Class<?> mClass = Class.forName("cn.tellevel.qysdk.QuYouDeviceAdapter");
            return (IQYDeviceAdapter) mClass.newInstance();
        }, 1005, "初始化设备适配器");
        
        // 检查是否首次初始化
        int initFrist = LwCommonUtils.getInt("initxml", "initfrist", 0);
        boolean isFirstInit = (initFrist == 0);
        
        if (isFirstInit) {
            // 首次初始化
            LwCommonUtils.putInt("initxml", "initfrist", 1);
        }
        
        FLogUtils.getInstance().e("YQSDK", "YQSDK执行初始化..");

        // Captured before the field is overwritten so the re-init branch can tell whether the
        // Activity instance changed.
        Activity lastActivity = this.activity;
        this.activity = activity;
        QuYouSdkManager.getInstance().init(activity);
        
        // 检查配置
        if (QuYouSdkConfig.getInstance().check(md5).isEmpty()) {
            getInstance().getInitListener().onFailed("gameId配置出错");
            FLogUtils.getInstance().e("初始化 gameId配置出错!");
            return;
        }

        QuYouSdkConfig.getInstance().init(activity);

        // 根据是否首次初始化执行不同流程
        if (isFirstInit) {
            // 首次初始化：完整初始化流程
            QyGameConfig.initConfig(activity);
            QuYouSdkConfig.getInstance().initCPid(iqyDeviceAdapter,activity);
            // Clearing the role-report flag and the submitted role ID means pay rejects orders
            // until setGameRole is called again in this session.
            QuYouSdkConfig.getInstance().setRoleupInterfaceCall(false);
            QuYouSdkConfig.getInstance().setSubmitRoleId("");
            
            // 检查隐私协议
            if (QySPConfigManager.getGameIsPrivacyShow(activity) && 
                !QySPConfigManager.getUserIsAllowPrivacy(activity)) {
                // On this path initRequest is not called from here; the init request is only sent
                // directly when no privacy prompt is needed.
                new PrivacyDialog(activity).show();
            } else {
                initRequest();
            }
        } else {
            // 重新初始化：检查是否需要重新执行初始化流程
            boolean needReinit = false;
            
            // 检查关键组件是否正常
            if (iqyChannelAdapter == null) {
                // The checks below only ever set the flag; each one that fails adds its own log
                // line, so several reasons can be logged for one init.
                needReinit = true;
                FLogUtils.getInstance().e("渠道适配器为空，需要重新初始化");
            }
            
            // 检查用户信息是否存在
            if (QuYouSdkConfig.getInstance().getUserBean() == null) {
                needReinit = true;
                FLogUtils.getInstance().e("用户未登录，需要重新初始化");
            }
            
            // 检查Activity是否发生变化
            if (activity != null && lastActivity != null && lastActivity != activity) {
                // Only a change between two non-null Activities counts; a first-ever Activity
                // after a null one does not force re-init.
                needReinit = true;
                FLogUtils.getInstance().e("Activity被重新创建，需要重新初始化");
            }
            
            // 检查配置是否需要更新
            if (!needReinit && QuYouSdkConfig.getInstance().getUserBean() != null) {
                // 检查关键配置是否存在
                String menuUrl = QuYouSdkConfig.getInstance().getMenuUrl();
                String upDateStatusUrl = QuYouSdkConfig.getInstance().getUpDateStatusUrl();
                // Runs only if nothing has forced re-init yet and a user is logged in; losing
                // either URL means the earlier init response is no longer held in config.
                if (TextUtils.isEmpty(menuUrl) || TextUtils.isEmpty(upDateStatusUrl)) {
                    needReinit = true;
                    FLogUtils.getInstance().e("网络配置丢失，需要重新初始化");
                }
            }
            
            // 再次检查Activity实例是否发生变化
            if (activity != null && lastActivity != null && lastActivity != activity) {
                needReinit = true;
                FLogUtils.getInstance().e("检测到Activity实例变化，强制重新初始化");
            }
            
            // Re-init resets the role-report state and resends the init request, but skips
            // QyGameConfig.initConfig, initCPid and the privacy prompt that the first-init branch
            // runs.
            if (needReinit) {
                FLogUtils.getInstance().e("重新执行初始化流程");
                // 重新初始化必要组件
                QuYouSdkConfig.getInstance().setRoleupInterfaceCall(false);
                QuYouSdkConfig.getInstance().setSubmitRoleId("");
                initRequest();
            } else {
                // The polling thread of the first init() is kept, so this restarts it. Reaching
                // here implies a logged-in user, because a null user forces re-init.
                FLogUtils.getInstance().e("SDK已初始化，恢复状态");
                // 恢复轮询状态
                getInstance().startPolling();
            }
        }
    }

    /**
     * Resetting the flag to 0 makes the next init take the full first-init branch, so this is
     * expected to run at application start before any init call.
     */
    public void initApplication(Application application) {
        // 每次启动应用时都重置初始化标志，确保每次进入游戏都能重新初始化
        LwCommonUtils.putInt("initxml", "initfrist", 0);
        
        QuYouSdkManager.getInstance().onInitApplication(application);
        this.setApplication(application);
    }

    /**
     * Only the permission callbacks write the record ("true" or "false"), so any earlier answer
     * skips straight to initRequest; declining from the explanation dialogs leaves the record
     * empty and the prompts run again next time.
     */
    public void initPermission() {
        initDevice();
        
        // 检查是否已经请求过权限
        String permissionRecord = QySPConfigManager.getPermissionUserRecrod(activity);
        
        if (!permissionRecord.isEmpty()) {
            // 如果已经请求过权限，直接调用初始化接口
            initRequest();
        } else {
            // 如果还没有请求过权限，先请求权限，然后在权限回调中调用初始化接口
            requestPermissionSdkNeed();
        }
    }


    /**
     * Posts init parameters to the base URL; on success dealInitData parses the response, and only
     * if it returns true is the channel adapter looked up by plugin name and told initSuccess with
     * the stored Activity. A network failure goes to the init listener.
     */
    public void initRequest() {
        initDevice();
        HttpUtils.getInstance().post( QuYouSdkConfig.getInstance().getBaseUrl(),
                HttpParameter.initParameter(), new HttpRespListener() {
            @Override
            public void onFail(String error) {
                FLogUtils.getInstance().e("初始化配置出错!"+error);
                getInstance().getInitListener().onFailed(error);
            }
            @Override
            public boolean onSuccess(String result) {
                if(DealRespData.dealInitData(result)){
                    String plugin_name = QuYouSdkConfig.getInstance().getPluginName();
                    iqyChannelAdapter =
                            QuYouSdkManager.getInstance().getChannelAdapter(plugin_name);
                    // This assignment is what unblocks login, logout, exit, pay and setGameRole,
                    // which all reject calls while the adapter is null.
                    iqyChannelAdapter.initSuccess(activity);
                }
                return false;
            }
        });
    }

    public void login(Activity activity){
        System.out.println("调用Login()!");
        if (iqyChannelAdapter == null) {
            getInstance().getInitListener().onFailed("初始化失败，IQYChannelAdapter为空");
            return;
        }
        // Login results come back through the channel adapter, not through this method.
        iqyChannelAdapter.login(activity);
    }

    public void logout(Activity activity){
        FLogUtils.getInstance().e("调用logout()!");
        if (iqyChannelAdapter == null) {
            getInstance().getInitListener().onFailed("初始化失败，IQYChannelAdapter为空");
            return;
        }
        iqyChannelAdapter.loginOut(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        QuYouSdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The back key is routed to the channel adapter's exit flow, the same as exit.
     */
    public void onBackPressed(final Activity activity) {
        if (iqyChannelAdapter == null) {
            getInstance().getInitListener().onFailed("初始化失败，IQYChannelAdapter为空");
            return;
        }
        iqyChannelAdapter.exit(activity);
    }

    /**
     * Lifecycle methods from here on only forward to QuYouSdkManager and do not check whether init
     * has completed.
     */
    public void onCreate(Activity activity, boolean savedInstanceState) {
        QuYouSdkManager.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onDestroy(Activity activity) {
        QuYouSdkManager.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        QuYouSdkManager.getInstance().onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        QuYouSdkManager.getInstance().onPause(activity);
    }

    public void onRestart(Activity activity) {
        QuYouSdkManager.getInstance().onRestart(activity);
    }

    public void onResume(Activity activity) {
        QuYouSdkManager.getInstance().onResume(activity);
    }

    public void onStart(Activity activity) {
        QuYouSdkManager.getInstance().onStart(activity);
    }

    public void onStop(Activity activity) {
        QuYouSdkManager.getInstance().onStop(activity);
    }

    /**
     * Validation runs in order: adapter, order, role bean, then the role-report state. For
     * example, after setGameRole with role "1001", a pay with role "1001" fills blank fields and
     * reaches the adapter, while a pay with "1002" fails with a mismatch.
     */
    public void pay(Activity activity, OrderBean orderBean, GameRoleBean gameRoleBean) {
        FLogUtils.getInstance().e("上游传入支付订单信息:"+orderBean);
        FLogUtils.getInstance().e("上游传入支付角色信息:"+gameRoleBean);
        if(iqyChannelAdapter == null){
            getInstance().getInitListener().onFailed("初始化失败，IQYChannelAdapter为空");
            showSdkAlertTips("请等待初始化成功后，再调用支付接口");
            return;
        }

        if(orderBean == null){
            getInstance().getPayListener().onFailed("404","订单对象为空");
            showSdkAlertTips("pay:订单对象为空");
            return;
        }

        // Read before the role bean check so role-related failures can report the game's order ID
        // instead of the fixed "404".
        String game_order_id = orderBean.getGameOrderId();
        if(gameRoleBean == null){
            getInstance().getPayListener().onFailed(game_order_id,"角色对象为空");
            showSdkAlertTips("pay:角色对象为空");
            return;
        }
        FLogUtils.getInstance().d("订单角色：" + gameRoleBean.toString());

        //游戏客户端必须调用角色上报接口后才能调用支付接口，否则支付失败
        if(!QuYouSdkConfig.getInstance().isRoleupInterfaceCall()){
            // Without a prior role report the order is rejected, but the role is reported and the
            // flag set, so the game must call pay again for the order to proceed.
            getInstance().getPayListener().onFailed(game_order_id,"未调用角色上报接口");
            setGameRole(activity,gameRoleBean);
            QuYouSdkConfig.getInstance().setRoleupInterfaceCall(true);
        }else {

            String orderRoleId = gameRoleBean.getGameRoleID();
            if(orderRoleId.isEmpty()){
                getInstance().getPayListener().onFailed(game_order_id,"角色ID为空");
                showSdkAlertTips("pay:角色ID为空");
                return;
            }
            String submitRoleId = QuYouSdkConfig.getInstance().getSubmitRoleId();
            // An empty submitted ID means no role has passed updateGameRole's checks since the
            // last reset, so it is treated as a mismatch.
            if(!submitRoleId.isEmpty() && orderRoleId.equals(submitRoleId)){
                //补齐未提供的参数
                String vipLevel = gameRoleBean.getVipLevel();
                String gameBlance = gameRoleBean.getGameBalance();
                String partyName = gameRoleBean.getPartyName();
                String roleCTime = gameRoleBean.getRoleCreateTime();
                String partyId = gameRoleBean.getPartyId();
                String roleGender = gameRoleBean.getGameRoleGender();
                String rolePower = gameRoleBean.getGameRolePower();
                String partyRoleId = gameRoleBean.getPartyRoleId();
                String partyRoleName = gameRoleBean.getPartyRoleName();
                String professionId = gameRoleBean.getProfessionId();
                String profession = gameRoleBean.getProfession();
                String friendlist = gameRoleBean.getFriendlist();

                // 空值设置为"-1"或"default"
                gameRoleBean.setVipLevel(TextUtils.isEmpty(vipLevel) ? "-1" : vipLevel);
                gameRoleBean.setGameBalance(TextUtils.isEmpty(gameBlance) ? "-1" : gameBlance);
                gameRoleBean.setPartyName(TextUtils.isEmpty(partyName) ? "default" : partyName);
                gameRoleBean.setRoleCreateTime(TextUtils.isEmpty(roleCTime) ? "-1" : roleCTime);
                gameRoleBean.setPartyId(TextUtils.isEmpty(partyId) ? "-1" : partyId);
                gameRoleBean.setGameRoleGender(TextUtils.isEmpty(roleGender) ? "default" : roleGender);
                gameRoleBean.setGameRolePower(TextUtils.isEmpty(rolePower) ? "-1" : rolePower);
                gameRoleBean.setPartyRoleId(TextUtils.isEmpty(partyRoleId) ? "-1" : partyRoleId);
                gameRoleBean.setPartyRoleName(TextUtils.isEmpty(partyRoleName) ? "default" : partyRoleName);
                gameRoleBean.setProfessionId(TextUtils.isEmpty(professionId) ? "-1" : professionId);
                gameRoleBean.setProfession(TextUtils.isEmpty(profession) ? "default" : profession);
                gameRoleBean.setFriendlist(TextUtils.isEmpty(friendlist) ? "default" : friendlist);

                iqyChannelAdapter.pay(activity, orderBean, gameRoleBean);

            }else {
                getInstance().getPayListener().onFailed(game_order_id,"角色ID不匹配");
                showSdkAlertTips("支付接口的角色ID与角色上报的不匹配，请检查");
            }
        }

    }

    /**
     * Runs a two-step chain, the phone-state permission and then storage, and each path ends with
     * one initRequest. With explanation dialogs enabled, the device-info dialog leads to the phone
     * request, whose callback shows the storage dialog, whose request callback calls initRequest.
     * Declining either dialog skips its request.
     */
    private void requestPermissionSdkNeed() {
        // Declared final so the inner callbacks can reuse the same storage permission array.
        final IPermission[] SDK_STORAGE_PERMISSION = {
                PermissionLists.getReadExternalStoragePermission(),
                PermissionLists.getWriteExternalStoragePermission()
        };
        // Read once, up front; both the phone callbacks and the branch at the end use it to choose
        // between showing the storage dialog and requesting directly.
        boolean isShowPermissionStutas = QySPConfigManager.getGamePermissionInstructions(activity);
        AlertDialog.Builder io_dialog = new AlertDialog.Builder(activity);
        AlertDialog.Builder sdcard_dialog = new AlertDialog.Builder(activity);

        // 存储权限请求回调
        PermissionUtils.OpenPermissionCallback permissionSuccCallback = new PermissionUtils.OpenPermissionCallback() {
            @Override
            public void onSuccess(List<IPermission> list) {
                System.out.println("获取权限【成功】" + list.toString());
                // The record is written again after the phone step, so the storage outcome is the
                // one left stored.
                QySPConfigManager.setPermissionUserRecrod(activity, "true");
                for (IPermission per : list) {
                    // Flags change only for storage permissions that appear in the returned list;
                    // if the list holds neither, canReadWriteSDcard keeps its previous value.
                    if (per.getPermissionName().contains("android.permission.READ_EXTERNAL_STORAGE") || per.getPermissionName().contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        QuYouSdkConfig.getInstance().canReadWriteSDcard = true;
                    }
                }
                initRequest();
            }

            @Override
            public void onFail(List<IPermission> list) {
                System.out.println("获取权限【失败】" + list.toString());
                QySPConfigManager.setPermissionUserRecrod(activity, "false");
                for (IPermission per : list) {
                    if (per.getPermissionName().contains("android.permission.READ_EXTERNAL_STORAGE") || per.getPermissionName().contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        QuYouSdkConfig.getInstance().canReadWriteSDcard = false;
                    }
                }
                initRequest();
            }
        };

        PermissionUtils.OpenPermissionCallback lw_phone_call = new PermissionUtils.OpenPermissionCallback() {
            @Override
            public void onSuccess(List<IPermission> list) {
                System.out.println("获取权限【成功】" + list.toString());
                QySPConfigManager.setPermissionUserRecrod(activity, "true");
                for (IPermission per : list) {
                    // Matched with contains on the permission name, the same way as the storage
                    // checks.
                    if (per.getPermissionName().contains("android.permission.READ_PHONE_STATE")) {
                        QuYouSdkConfig.getInstance().canReadPhoneState = true;
                    }
                }
                // Whatever the phone result, the flow always moves on to the storage step, through
                // its dialog or directly.
                if (isShowPermissionStutas) {
                    sdcard_dialog.show();
                } else {
                    PermissionUtils.requestPermission(activity, permissionSuccCallback, SDK_STORAGE_PERMISSION);
                }
            }

            @Override
            public void onFail(List<IPermission> list) {
                FLogUtils.getInstance().e("获取权限【失败】" + list.toString());
                QySPConfigManager.setPermissionUserRecrod(activity, "false");
                for (IPermission per : list) {
                    if (per.getPermissionName().contains("android.permission.READ_PHONE_STATE")) {
                        QuYouSdkConfig.getInstance().canReadPhoneState = false;
                    }
                }
                if (isShowPermissionStutas) {
                    sdcard_dialog.show();
                } else {
                    PermissionUtils.requestPermission(activity, permissionSuccCallback, SDK_STORAGE_PERMISSION);
                }
            }

        };

        if (isShowPermissionStutas) {
            io_dialog.setTitle("设备信息收集说明");
            io_dialog.setMessage("为方便您找回丢失的账号密码，实现查询历史账号功能，及读取设备唯一标识用于保障账号安全，我们将会收集您的设备信息");
            io_dialog.setCancelable(true);
            // Cancelling the dialog (back key or outside tap) is treated the same as pressing
            // decline.
            io_dialog.setOnCancelListener(dialogInterface -> {
                QuYouSdkConfig.getInstance().canReadPhoneState = false;
                sdcard_dialog.show();
            });
            io_dialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    QuYouSdkConfig.getInstance().canReadPhoneState = false;
                    sdcard_dialog.show();
                }
            });
            io_dialog.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PermissionUtils.requestPermission(activity, lw_phone_call,
                            PermissionLists.getReadPhoneStatePermission());

                }
            });

            sdcard_dialog.setTitle("存储权限说明");
            sdcard_dialog.setMessage("用于访问您的存储空间，向您提供保存注册时的账号密码到相册以及游戏资源缓存、更新、下载游戏资源包的服务");
            sdcard_dialog.setCancelable(true);
            // Declining or cancelling the storage explanation ends the chain by calling
            // initRequest directly, without requesting storage permission.
            sdcard_dialog.setOnCancelListener(dialogInterface -> {
                QuYouSdkConfig.getInstance().canReadWriteSDcard = false;
                initRequest();
            });
            sdcard_dialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    QuYouSdkConfig.getInstance().canReadWriteSDcard = false;
                    initRequest();
                }
            });
            sdcard_dialog.setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PermissionUtils.requestPermission(activity, permissionSuccCallback, SDK_STORAGE_PERMISSION);
                }
            });
            // Only the first dialog is shown here; the storage dialog is shown from the phone-step
            // callbacks or the decline handlers.
            io_dialog.show();
        }else {
            PermissionUtils.requestPermission(activity,lw_phone_call,PermissionLists.getReadPhoneStatePermission());
        }

    }

    public void setAdsListener(AdsListener adsListener) {
        this.adsListener = adsListener;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The chaining setters return the singleton field, so chained calls work on the instance from
     * getInstance.
     */
    public QuYouSdk setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return quYouSdk;
    }

    /**
     * The role-report flag is set before any check, so pay sees a report as done even if the
     * checks below or in updateGameRole return early.
     */
    public void setGameRole(final Activity activity, final GameRoleBean gameRoleBean) {

        QuYouSdkConfig.getInstance().setRoleupInterfaceCall(true);

        if(iqyChannelAdapter == null){
            getInstance().getInitListener().onFailed("初始化失败，IQYChannelAdapter为空");
            return;
        }

        updateGameRole(activity,gameRoleBean, new HttpRespListener() {
            @Override
            public void onFail(String error) {
                // The channel adapter gets the role on both failure and success; only the game
                // role listener learns which one happened.
                iqyChannelAdapter.updateGameRole(activity,gameRoleBean);
                getInstance().getGameRoleListener().onFailed(error);

            }

            @Override
            public boolean onSuccess(String result) {
                // updateGameRole passes String.valueOf(createRole), so the result is "true" or
                // "false"; only "true" marks the bean as a newly created role.
                if(!TextUtils.isEmpty(result) && "true".equals(result)){
                    gameRoleBean.setCreateRole(true);
                }
                iqyChannelAdapter.updateGameRole(activity,gameRoleBean);
                getInstance().getGameRoleListener().onSuccess();
                return false;
            }
        });
    }


    public void setGameRoleListener(GameRoleListener gameRoleListener) {
        this.gameRoleListener = gameRoleListener;
    }

    public QuYouSdk setInitListener(InitListener initListener) {
        this.initListener = initListener;
        return quYouSdk;
    }

    public QuYouSdk setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
        return quYouSdk;
    }

    public QuYouSdk setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
        return quYouSdk;
    }

    public QuYouSdk setPayListener(PayListener payListener) {
        this.payListener = payListener;
        return quYouSdk;
    }

    public QuYouSdk setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
        return quYouSdk;
    }

    /**
     * Needs a non-null stored Activity; both buttons have null listeners, so either one just
     * closes the dialog.
     */
    void showSdkAlertTips(String message){
        new AlertDialog.Builder(activity)
                .setTitle("SDK 对接提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消",null)
                .show();
    }

    /**
     * Polling starts only when a thread exists and a user is logged in; errors are logged instead
     * of being thrown to the game.
     */
    public void startPolling() {
        try {
            if (thread != null && QuYouSdkConfig.getInstance().getUserBean() != null) {
                thread.startPolling();
            }
        } catch (Exception e) {
            FLogUtils.getInstance().e("startPolling error: " + e.getMessage());
        }
    }

    public void stopPolling() {
        try {
            // Stops only when the thread reports it is currently polling, so stopping an idle or
            // missing thread does nothing.
            if (thread != null && thread.getPlollingState()) {
                thread.stopPolling();
            }
        } catch (Exception e) {
            FLogUtils.getInstance().e("stopPolling error: " + e.getMessage());
        }
    }

    /**
     * Checks run in order: logged-in user, non-null bean, non-empty role ID. A failed check
     * reports to the game role listener and returns without calling the given listener.
     */
    public void updateGameRole(Activity activity, final GameRoleBean gameRoleBean,final HttpRespListener listener) {

        if (QuYouSdkConfig.getInstance().getUserBean() == null) {
            getInstance().getGameRoleListener().onFailed("请登录");
            return;
        }
        if (gameRoleBean == null) {
            getInstance().getGameRoleListener().onFailed("角色对象为空，请检查");
            showSdkAlertTips("setGameRole:角色对象为空，请检查");
            return;
        }

        FLogUtils.getInstance().d("角色上报,"+ gameRoleBean);

        String roleId = gameRoleBean.getGameRoleID();
        if (roleId.isEmpty() ) {
            getInstance().getGameRoleListener().onFailed("角色ID为空，请检查");
            showSdkAlertTips("setGameRole:角色ID为空，请检查");
            return ;
        }

        // The role ID is recorded in memory and in the "data" preferences before the request, so
        // pay can match it even if the request fails.
        QuYouSdkConfig.getInstance().setSubmitRoleId(roleId);
        LwCommonUtils.putString("data","roleId",roleId);
        

        HttpUtils.getInstance().post(QuYouSdkConfig.getInstance().getRoleUrl(), HttpParameter.upGameRoleParameter(gameRoleBean), new HttpRespListener() {
            @Override
            public void onFail(String error) {
                listener.onFail(error);
            }

            @Override
            public boolean onSuccess(String result) {
                // Guards against sending onSuccess and then onFail: if push handling throws after
                // success has been reported, the catch only logs the error.
                boolean reported = false;
                try {
                    JSONObject mRespObj = new JSONObject(result);
                    if(mRespObj.getInt("code")== 200){
                        JSONObject dataObject = mRespObj.getJSONObject("data");
                        // A missing data object or createRole key throws before the listener is
                        // called, so the catch reports a parse failure.
                        boolean isCreateRole = dataObject.getBoolean("createRole");
                        listener.onSuccess(String.valueOf(isCreateRole));
                        reported = true;

                        String title = "您有一条新消息";
                        String logoUrl = "";
                        // The jump URL defaults to null, while title, logo and type have non-null
                        // defaults; a missing pushType leaves "", which matches neither branch, so
                        // nothing is shown.
                        String jumpUrl = null;
                        String pushType = "";
                        if(dataObject.has("pushTitle")){
                            title = dataObject.getString("pushTitle");
                        }
                        if(dataObject.has("pushLogo")){
                             logoUrl = dataObject.getString("pushLogo");
                        }

                        if(dataObject.has("pushUrl")){
                            jumpUrl = dataObject.getString("pushUrl");
                        }

                        if(dataObject.has("pushType")){
                            pushType = dataObject.getString("pushType");
                        }
                        // A pushType of "1" shows a tip on the current Activity, "2" shows a
                        // floating-menu message with the logo, and any other value shows nothing.
                        if("1".equals(pushType)){
                            LwCommonUtils.showTipsOnTop(getInstance().getActivity(),title,jumpUrl);
                        }else if("2".equals(pushType)){
                            QuYouSdkConfig.getInstance().getLwFloatMenu().callShowFloatMsg(logoUrl,title,jumpUrl);
                        }

                    }else {
                        // Any code other than 200 reports a generic failure; the response's own
                        // message is not passed on.
                        listener.onFail("角色上报失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!reported) listener.onFail("角色上报结果解析出错");
                }
                return false;
            }
        });

    }
}
