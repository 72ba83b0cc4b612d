/*
 * Reports SDK initialisation: onSuccess, or onFailed with an error message.
 */
package cn.tellevel.qysdk.listener;

public interface InitListener {
    void onFailed(String msg);

    void onSuccess();
}
