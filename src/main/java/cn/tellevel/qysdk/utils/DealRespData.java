package cn.tellevel.qysdk.utils;

import android.text.TextUtils;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's init answer and the login page's JSON into SDK state. Failures are reported
 * to the matching listener and give false.
 */
public class DealRespData {

    /**
     * Code 200: stores every setting of "data" in QuYouSdkConfig and creates the float menu.
     * Any other code, or text that does not parse, goes to InitListener.onFailed.
     */
    public static boolean dealInitData(String json) {
        String msg;
        try {
            JSONObject respObj = new JSONObject(TextUtils.isEmpty(json) ? "" : json);
            int code = respObj.getInt("code");
            if (code == 200) {
                JSONObject data = respObj.getJSONObject("data");
                QuYouSdkConfig config = QuYouSdkConfig.getInstance();
                config.setLoginUrl(data.optString("loginUrl", ""));
                config.setPayUrl(data.optString("payUrl", ""));
                config.setRoleUrl(data.optString("roleUrl", ""));
                config.setMenuUrl(data.optString("menuUrl", ""));
                config.setNoticeUrl(data.optString("noticeUrl", ""));
                config.setUpdateUrl(data.optString("updateUrl", ""));
                config.setUpDateStatusUrl(data.optString("upDateStatusUrl", ""));
                config.setIsNotice(data.optInt("isNotice", 0));
                config.setIsUpdate(data.optInt("isUpdate", 0));
                config.setScreen(data.optInt("screen", 2));
                config.setPluginName(data.optString("pluginName", ""));
                config.setAdsdk(data.optInt("adsdk", 0));
                config.setLwFloatMenu(new LwFloatMenu(QuYouSdk.getInstance().getActivity()));
                return true;
            }
            msg = respObj.optString("msg", "初始化失败");
        } catch (JSONException e) {
            msg = "初始化数据解析出错:" + e.getMessage();
        }
        FLogUtils.getInstance().e("初始化失败:" + msg);
        QuYouSdk.getInstance().getInitListener().onFailed(msg);
        return false;
    }

    /**
     * A login JSON with a non-empty token becomes the current UserBean. Anything else goes to
     * LoginListener.onFailed.
     */
    public static boolean dealLoginData(String json) {
        String reason;
        try {
            JSONObject loginObj = new JSONObject(TextUtils.isEmpty(json) ? "" : json);
            String token = loginObj.optString("token", "");
            if (!TextUtils.isEmpty(token)) {
                UserBean userBean = new UserBean();
                userBean.setToken(token);
                userBean.setUserToken(loginObj.optString("userToken", ""));
                userBean.setChannelToken(loginObj.optString("channelToken", ""));
                userBean.setuID(loginObj.optString("uID", ""));
                userBean.setUserName(loginObj.optString("userName", ""));
                QuYouSdkConfig.getInstance().setUserBean(userBean);
                return true;
            }
            reason = "登录失败:token为空";
        } catch (JSONException e) {
            reason = "登录数据解析出错:" + e.getMessage();
        }
        FLogUtils.getInstance().e(reason);
        QuYouSdk.getInstance().getLoginListener().onFailed(reason);
        return false;
    }
}
