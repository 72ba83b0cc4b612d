/*
 * Serves account, pay and exit with the SDK's own dialogs and reports results through the
 * listeners held by the SDK singleton. initSuccess may first show an update dialog; login and pay
 * open dialogs; logout clears the stored user and stops polling; exit asks for confirmation before
 * answering.
 */
package cn.tellevel.qysdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.dialogs.LoginDialog;
import cn.tellevel.qysdk.dialogs.PayDialog;
import cn.tellevel.qysdk.dialogs.UpdateDialog;

/**
 * The default channel: the SDK's own pages serve login and pay.
 */
public class DefIQYChannelAdapter implements IQYChannelAdapter {

    @Override
    public void initSuccess(Activity activity) {
        // Only an isUpdate value of 1 shows the update dialog; show() does not block, so the init
        // listener hears of success right away either way.
        if (QuYouSdkConfig.getInstance().getIsUpdate() == 1) {
            new UpdateDialog(activity).show();
        }
        QuYouSdk.getInstance().getInitListener().onSuccess();
    }

    @Override
    public void login(Activity activity) {
        new LoginDialog(activity).show();
    }

    @Override
    public void loginOut(Activity activity) {
        // Clearing the user first means requests built afterwards carry no token or uid keys at
        // all.
        QuYouSdkConfig.getInstance().setUserBean(null);
        QuYouSdkConfig.getInstance().getLwFloatMenu().callHideFloat();
        QuYouSdk.getInstance().stopPolling();
        QuYouSdk.getInstance().getLogoutListener().onSuccess();
    }

    @Override
    public void exit(Activity activity) {
        // Not cancelable, so back or outside taps cannot close it; the exit listener hears
        // onSuccess on confirm and onFailed on cancel.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> QuYouSdk.getInstance().getExitListener().onSuccess())
                .setNegativeButton("取消", (dialog, which) -> QuYouSdk.getInstance().getExitListener().onFailed("取消退出"))
                .show();
    }

    @Override
    public void pay(Activity activity, OrderBean orderBean, GameRoleBean gameRoleBean) {
        PayDialog payDialog = new PayDialog(activity);
        payDialog.setData(orderBean, gameRoleBean);
        payDialog.show();
    }

    /**
     * The default channel reports the role nowhere else.
     */
    @Override
    public void updateGameRole(Activity activity, GameRoleBean gameRoleBean) {
    }
}
