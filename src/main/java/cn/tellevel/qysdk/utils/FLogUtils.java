/*
 * One shared instance writes error and debug messages through android.util.Log. Calls without a
 * tag use QYSDK, and String.valueOf turns a null message into the text null.
 */
package cn.tellevel.qysdk.utils;

import android.util.Log;

/**
 * SDK log output through android.util.Log, tag "QYSDK" unless one is given.
 */
public class FLogUtils {
    private static final String TAG = "QYSDK";
    private static final FLogUtils INSTANCE = new FLogUtils();

    private FLogUtils() {
    }

    public static FLogUtils getInstance() {
        return INSTANCE;
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
