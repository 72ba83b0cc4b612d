/*
 * Reads two device identifiers: the IMEI, which is guarded by the phone-state permission, and the
 * ANDROID_ID secure setting.
 */
package demo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIDUtil {
    /**
     * The IMEI, or "" when the phone-state permission is missing or the device has none.
     */
    public static String getIMEI(Context context) {
        // The permission is checked before getImei is called. An exception from the telephony call
        // also yields "".
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * No permission check is made here. The result is whatever the setting holds, which can be
     * null.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
