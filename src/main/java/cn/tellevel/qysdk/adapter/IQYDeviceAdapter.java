/*
 * Supplies device identifiers and the packaged cpid; OAID comes directly or through a
 * DeviceListener.
 */
package cn.tellevel.qysdk.adapter;

import android.app.Activity;
import android.content.Context;

import cn.tellevel.qysdk.listener.DeviceListener;

public interface IQYDeviceAdapter {
    String getAndroidID(Context context);

    String getOAID(Activity activity);

    void getOAID(Activity activity, DeviceListener listener);

    String getSignCpid(Activity activity);
}
