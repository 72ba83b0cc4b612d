/*
 * Reports a logout: onSuccess, or onFailed with a message explaining why.
 */
package cn.tellevel.qysdk.listener;

public interface LogoutListener {
    void onFailed(String msg);

    void onSuccess();
}
