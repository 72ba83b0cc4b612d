/*
 * Reads the app's own versionName from the package manager. Returns "" when the name is unset or
 * the package lookup fails.
 */
package demo;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
