/*
 * Reports a login: the logged-in UserBean, a failure message, or cancellation.
 */
package cn.tellevel.qysdk.listener;

import cn.tellevel.qysdk.bean.UserBean;

public interface LoginListener {
    void onCancel();

    void onFailed(String msg);

    void onSuccess(UserBean userBean);
}
