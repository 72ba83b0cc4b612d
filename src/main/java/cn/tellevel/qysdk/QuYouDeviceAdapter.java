package cn.tellevel.qysdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import cn.tellevel.qysdk.adapter.IQYDeviceAdapter;
import cn.tellevel.qysdk.listener.DeviceListener;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Device identifiers for the SDK. Created by reflection in QuYouSdk.init.
 */
public class QuYouDeviceAdapter implements IQYDeviceAdapter {
    private static final String CPID_ENTRY = "META-INF/qycpid_";

    @Override
    public String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * This SDK carries no OAID provider, so there is no OAID to give.
     */
    @Override
    public String getOAID(Activity activity) {
        return "";
    }

    @Override
    public void getOAID(Activity activity, DeviceListener listener) {
        listener.onFailed(new UnsupportedOperationException("no OAID provider"), "OAID不可用");
    }

    /**
     * Packaging writes the cpid into the APK as an entry named META-INF/qycpid_&lt;cpid&gt;.
     */
    @Override
    public String getSignCpid(Activity activity) {
        try (ZipFile zipFile = new ZipFile(activity.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CPID_ENTRY)) {
                    return name.substring(CPID_ENTRY.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
