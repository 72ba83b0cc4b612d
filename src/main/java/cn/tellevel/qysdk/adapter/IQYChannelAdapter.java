package cn.tellevel.qysdk.adapter;

import android.app.Activity;

import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;

/**
 * The channel that serves account, pay and exit calls once init has succeeded.
 */
public interface IQYChannelAdapter {
    void initSuccess(Activity activity);

    void login(Activity activity);

    void loginOut(Activity activity);

    void exit(Activity activity);

    void pay(Activity activity, OrderBean orderBean, GameRoleBean gameRoleBean);

    void updateGameRole(Activity activity, GameRoleBean gameRoleBean);
}
