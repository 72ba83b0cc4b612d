/*
 * Reports a payment outcome: cancellation, failure for an order, or success with extra data.
 */
package cn.tellevel.qysdk.listener;

public interface PayListener {
    void onCancel(String msg);

    void onFailed(String gameOrderId, String msg);

    void onSuccess(String msg, String gameOrderId, String extra);
}
