/*
 * Answers an exit request: onSuccess to exit, onFailed with a reason otherwise.
 */
package cn.tellevel.qysdk.listener;

public interface ExitListener {
    void onFailed(String msg);

    void onSuccess();
}
