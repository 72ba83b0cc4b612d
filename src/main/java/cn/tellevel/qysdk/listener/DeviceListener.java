/*
 * Receives a device identifier, or the exception and message when it cannot be read.
 */
package cn.tellevel.qysdk.listener;

public interface DeviceListener {
    void onFailed(Exception exception, String msg);

    void onSuccess(String value);
}
