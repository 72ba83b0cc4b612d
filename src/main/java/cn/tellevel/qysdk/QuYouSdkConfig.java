/*
 * Holds one process-wide set of SDK settings: server addresses, display flags, channel id (cpid),
 * device identifiers, app version and the logged-in user. Device data comes from initDevice, init
 * and initCPid. Each reads a cached value from the "initxml" or "data" preference stores through
 * LwCommonUtils, falls back to the adapter or a utility when it is empty, and writes the result
 * back. The user is mirrored to the "userbean" store on every set and rebuilt by
 * restoreUserBeanFromSP. Until check, init, initDevice and initCPid run, the matching getters
 * return the field defaults, mostly empty strings.
 */
package cn.tellevel.qysdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.tellevel.qysdk.adapter.IQYDeviceAdapter;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.listener.DeviceListener;
import cn.tellevel.qysdk.model.QySPConfigManager;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;
import cn.tellevel.qysdk.utils.LwFloatMenu;

public class QuYouSdkConfig {
    /**
     * Created lazily by getInstance; every caller shares this one object.
     */
    private static QuYouSdkConfig quYouSdkConfig = null;
    /**
     * mark has no setter here, so getMark always returns "3". gameId stays empty until
     * check(String) fills it.
     */
    private String mark = "3", gameId = "";//游戏id
    private int pm = 1;
    /**
     * loginUrl is stored without a query string; getLoginUrl adds one on each read.
     */
    private String sdkVersion, baseUrl = "https://sdk.example/prod-api/game/ws_init", upDateStatusUrl = "https://sdk.example/prod-api/game/ws_roleUpload", privacyUrl = "https://sdk.example/personalInformation2", loginUrl = "";//登录地址
    private boolean isPrivacysShow = true;//true 隐私弹窗显示隐藏
    private String switchAccountUrl = "", menuUrl = "";//切换帐号
    private String payUrl = "";//充值界面
    private String noticeUrl = "";//游戏公告
    private String roleUrl = "";
    private String levitationUrl = "";//浮动信息
    private int isNotice = 0;//是否需要展示公告入口
    private int isPrivacy = 0;//是否需要展示帮助与客服入口
    /**
     * Stays "1" when initCPid finds no value in the store, the signature or the assets.
     */
    private String cpid = "1";//运营商
    private String imei = "", oaid = "", androidid = "", UA = "", versioncode = "",
            versionname = "", model = "";//设备信息
    private String payStatus;
    private UserBean userBean;//用户信息
    private String apikey = "";
    /**
     * Only the value 2 makes isLandScape true; 1 or any other value counts as portrait.
     */
    private int screen = 2; //竖屏 1 横屏 2
    private int isUpdate;//是否需要更新
    private String checkUserUrl = ""; //查询登陆用户信息
    private String createPayUrl = "";//创建订单信息
    private String updateUrl = ""; //apk更新地址
    private String sdk = "";//渠道
    private Integer adsdk = 0;//广告
    private String pluginName = "";//渠道
    private LwFloatMenu lwFloatMenu;//浮窗悬浮球
    private String crashLoggerServerUrl = "https://sdk.example/prod-api/game/packLogReport";//日志服务器地址
    /*权限状态*/
    public boolean canReadWriteSDcard = false;  //读取SD卡的权限
    // 是否已经获得过读取手机状态的权限
    public boolean canReadPhoneState = false;
    public boolean IsRoleupInterfaceCall = false;
    public String submitRoleId = "";

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static QuYouSdkConfig getInstance() {
        if (quYouSdkConfig == null) {
            synchronized (QuYouSdkConfig.class) {
                if (quYouSdkConfig == null) {
                    quYouSdkConfig = new QuYouSdkConfig();
                }
            }
        }
        return quYouSdkConfig;
    }
    //游戏ID
    public String check(String gameId) {
        if (gameId.isEmpty()) {
            this.gameId = LwCommonUtils.getMetaData(QuYouSdk.getInstance().getContext(), "QY_GAMEID");
        } else {
            this.gameId = gameId;
        }
        return this.gameId;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * The user is written to the store at once, so restoreUserBeanFromSP can rebuild it in a later
     * session. Passing null logs the user out in both places.
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        saveUserBeanToSP(userBean);
    }

    /**
     * A null user writes empty strings instead of removing the keys. The empty token is what makes
     * restoreUserBeanFromSP return null afterwards.
     */
    private void saveUserBeanToSP(UserBean userBean) {
        if (userBean == null) {
            LwCommonUtils.putString("userbean", "token", "");
            LwCommonUtils.putString("userbean", "userToken", "");
            LwCommonUtils.putString("userbean", "channelToken", "");
            LwCommonUtils.putString("userbean", "uID", "");
            LwCommonUtils.putString("userbean", "userName", "");
            return;
        }
        LwCommonUtils.putString("userbean", "token", userBean.getToken());
        LwCommonUtils.putString("userbean", "userToken", userBean.getUserToken());
        LwCommonUtils.putString("userbean", "channelToken", userBean.getChannelToken());
        LwCommonUtils.putString("userbean", "uID", userBean.getuID());
        LwCommonUtils.putString("userbean", "userName", userBean.getUserName());
    }

    /**
     * Only the token decides whether a user exists. For example, a stored token of "" with
     * userName "bob" gives null, while token "t1" with every other field empty gives a bean whose
     * other fields are empty strings.
     */
    public UserBean restoreUserBeanFromSP() {
        String token = LwCommonUtils.getString("userbean", "token", "");
        String userToken = LwCommonUtils.getString("userbean", "userToken", "");
        String channelToken = LwCommonUtils.getString("userbean", "channelToken", "");
        String uID = LwCommonUtils.getString("userbean", "uID", "");
        String userName = LwCommonUtils.getString("userbean", "userName", "");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        UserBean userBean = new UserBean();
        userBean.setToken(token);
        userBean.setUserToken(userToken);
        userBean.setChannelToken(channelToken);
        userBean.setuID(uID);
        userBean.setUserName(userName);
        return userBean;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public int getScreen() {
        return screen;
    }

    public boolean isLandScape() {
        return getScreen() == 2;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public String getMark() {
        return mark;
    }

    public String getGameId() {
        return gameId;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUpDateStatusUrl() {
        return upDateStatusUrl;
    }

    public void setUpDateStatusUrl(String upDateStatusUrl) {
        this.upDateStatusUrl = upDateStatusUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    /**
     * A non-empty switch-account address wins and is returned as is, with no parameters added.
     * Otherwise the result is loginUrl + "?" + current parameters. For loginUrl "L" that gives
     * "L?<params>". With loginUrl still empty, it is just "?<params>".
     */
    public String getLoginUrl() {
        if (switchAccountUrl != null && !switchAccountUrl.isEmpty()) {
            return switchAccountUrl;
        }
        return loginUrl + "?" + HttpParameter.getHttpConcat();
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public boolean isPrivacysShow() {
        return isPrivacysShow;
    }

    public void setPrivacysShow(boolean privacysShow) {
        isPrivacysShow = privacysShow;
    }

    public String getSwitchAccountUrl() {
        return switchAccountUrl;
    }

    public void setSwitchAccountUrl(String switchAccountUrl) {
        this.switchAccountUrl = switchAccountUrl;
    }

    /**
     * The parameters are added on every read, so they reflect HttpParameter's state at call time,
     * not at set time.
     */
    public String getMenuUrl() {
        return menuUrl + "?" + HttpParameter.getHttpConcat();
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    /**
     * Unlike the menu and login addresses, the parameters are added when the address is set. They
     * are frozen at that moment, and feeding a getNoticeUrl result back in would add a second "?".
     */
    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl + "?" + HttpParameter.getHttpConcat();
    }

    public String getRoleUrl() {
        return roleUrl;
    }

    public void setRoleUrl(String roleUrl) {
        this.roleUrl = roleUrl;
    }

    public String getLevitationUrl() {
        return levitationUrl;
    }

    public void setLevitationUrl(String levitationUrl) {
        this.levitationUrl = levitationUrl;
    }

    public int getIsNotice() {
        return isNotice;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public int getIsPrivacy() {
        return isPrivacy;
    }

    public void setIsPrivacy(int isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }


    public String getAndroidid() {
        return androidid;
    }

    /**
     * An empty field falls back to the "userAgent" value in "initxml" on every call. The fallback
     * is not copied into the field.
     */
    public String getUA() {
        if (UA.equals("")) {
            return LwCommonUtils.getString("initxml", "userAgent", "");
        }
        return UA;
    }

    public void setUA(String UA) {
        this.UA = UA;
    }

    public String getModel() {
        return model;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getCheckUserUrl() {
        return checkUserUrl;
    }

    public void setCheckUserUrl(String checkUserUrl) {
        this.checkUserUrl = checkUserUrl;
    }

    public String getCreatePayUrl() {
        return createPayUrl;
    }

    public void setCreatePayUrl(String createPayUrl) {
        this.createPayUrl = createPayUrl;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public Integer getAdsdk() {
        return adsdk;
    }

    /**
     * The value is also saved as text under "adPlatform" in "data"; string concatenation turns a
     * null into the text "null".
     */
    public void setAdsdk(Integer adsdk) {
        LwCommonUtils.putString("data", "adPlatform", adsdk + "");
        this.adsdk = adsdk;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public LwFloatMenu getLwFloatMenu() {
        return lwFloatMenu;
    }

    public void setLwFloatMenu(LwFloatMenu lwFloatMenu) {
        this.lwFloatMenu = lwFloatMenu;
    }

    public String getCrashLoggerServerUrl() {
        return crashLoggerServerUrl;
    }

    public void setCrashLoggerServerUrl(String crashLoggerServerUrl) {
        this.crashLoggerServerUrl = crashLoggerServerUrl;
    }

    /**
     * The sdkVersion field is not used; the version is read again from QySPConfigManager on each
     * call.
     */
    public String getSdkVersion() {
        return QySPConfigManager.getSdkVersion(QuYouSdk.getInstance().getContext());
    }


    public boolean isRoleupInterfaceCall() {
        return IsRoleupInterfaceCall;
    }

    public void setRoleupInterfaceCall(boolean roleupInterfaceCall) {
        IsRoleupInterfaceCall = roleupInterfaceCall;
    }

    public String getSubmitRoleId() {
        return submitRoleId;
    }

    public void setSubmitRoleId(String submitRoleId) {
        this.submitRoleId = submitRoleId;
    }

    /**
     * Each identifier is first looked up in the store and fetched only when it is empty, so after
     * the first successful run the adapter is not asked again. The OAID lookup goes through a
     * listener, so oaid may still be empty when this method returns and is filled later by the
     * callback.
     */
    public void initDevice(IQYDeviceAdapter iqyDeviceAdapter, Activity activity) {
        //查询设备id
        oaid = LwCommonUtils.getString("initxml", "oaid", "");
        if (oaid.equals("")) {
            iqyDeviceAdapter.getOAID(activity, new DeviceListener() {
                @Override
                public void onFailed(Exception exception, String msg) {
                    // The fallback result goes to "data" only, not "initxml", so the next
                    // initDevice call finds "initxml" empty and asks the adapter again.
                    exception.printStackTrace();
                    oaid = iqyDeviceAdapter.getOAID(activity);
                    if (!oaid.equals("")) LwCommonUtils.putString("data", "oaid", oaid);
                    FLogUtils.getInstance().e("--------------获取失败 ------------");
                }

                @Override
                public void onSuccess(String value) {
                    oaid = value;
                    // A success goes to both stores; only the "initxml" copy stops later lookups.
                    LwCommonUtils.putString("initxml", "oaid", value);
                    LwCommonUtils.putString("data", "oaid", value);
                }
            });
        }
        androidid = LwCommonUtils.getString("initxml", "androidid", "");
        if (androidid.equals("")) {
            androidid = iqyDeviceAdapter.getAndroidID(activity);
            // Saved even when the adapter returns an empty string, and the empty check then
            // repeats the fetch on the next run.
            LwCommonUtils.putString("initxml", "androidid", androidid);
            LwCommonUtils.putString("data", "androidid", androidid);
        }
        imei = LwCommonUtils.getString("initxml", "imei", "");
        if (imei.equals("") || imei.equals(null)) {
            imei = LwCommonUtils.getIMEI(activity);
            LwCommonUtils.putString("initxml", "imei", imei);
            LwCommonUtils.putString("data", "imei", imei);
        }
        // The model is cached in "data" rather than "initxml", unlike the identifiers above.
        model = LwCommonUtils.getString("data", "model", "");
        if (model.equals("")) {
            model = LwCommonUtils.deviceModel();
            LwCommonUtils.putString("data", "model", model);
        }
    }

    /**
     * Must run before getVersioncode or getVersionname return anything but empty strings. Only
     * versioncode is written to "data"; versionname lives in memory only.
     */
    public void init(Activity activity) {
        FLogUtils.getInstance().e("init");
        versioncode = "" + LwCommonUtils.getVerCode(activity);
        LwCommonUtils.putString("data", "versioncode", versioncode);
        versionname = "" + LwCommonUtils.getVerName(activity);
    }

    //cpid 判断
    public void initCPid(IQYDeviceAdapter iqyDeviceAdapter, Activity activity) {
        FLogUtils.getInstance().e("initCPid");
        //查询运营商渠道
        String app_cpid = LwCommonUtils.getString("initxml", "cpid", "0");
        if ("0".equals(app_cpid)) {
            String signCpid = iqyDeviceAdapter.getSignCpid(activity);
            if (!TextUtils.isEmpty(signCpid)) {
                cpid = signCpid;
                LwCommonUtils.putString("initxml", "cpid", cpid);
                FLogUtils.getInstance().e("sign读取配置文件:" + cpid);
            } else {
                String assetsCpid = QySPConfigManager.getSdkCPID(activity);
                if (!TextUtils.isEmpty(assetsCpid)) {
                    cpid = assetsCpid;
                    LwCommonUtils.putString("initxml", "cpid", cpid);
                    FLogUtils.getInstance().e("assets读取配置文件:" + cpid);
                }
            }
        } else {
            cpid = app_cpid;
            FLogUtils.getInstance().e("initxml 读取配置文件：" + cpid);
        }
    }
}
