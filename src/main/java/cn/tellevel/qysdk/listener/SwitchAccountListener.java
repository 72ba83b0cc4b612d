package cn.tellevel.qysdk.listener;

import cn.tellevel.qysdk.bean.UserBean;

public interface SwitchAccountListener {
    void onCancel();

    void onFailed(String msg);

    /**
     * Receives the user that was logged in before the switch.
     */
    void onSuccess(UserBean userBean);
}
