/*
 * Each accessor opens the preferences file by name on every call and reads or writes one key, with
 * no caching in this class. Writes use commit, so the value is on disk before the setter returns,
 * while the calling thread waits. Defaults are supplied at read time and never stored, so a key
 * absent from the file reads as its default every time.
 */
package cn.tellevel.qysdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's SDK settings (from qy_game_config.json) and the user's privacy and permission choices,
 * kept in the shared preferences file "qy_game_config". Until written, both game flags are true,
 * texts "" and privacy not yet allowed.
 */
public class QySPConfigManager {
    /**
     * Changing this name leaves earlier saved values in a file nothing reads.
     */
    private static final String SP_FILE = "qy_game_config";

    private static final String KEY_PRIVACY_SHOW = "privacyShow";
    private static final String KEY_PERMISSION_INSTRUCTIONS = "permissionInstructions";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_CPID = "cpid";
    /**
     * Written only by setUserIsAllowPrivacy; it reads false until then.
     */
    private static final String KEY_USER_ALLOW_PRIVACY = "userAllowPrivacy";
    private static final String KEY_PERMISSION_USER_RECORD = "permissionUserRecord";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously rather than queuing the write as apply would, so a read
        // right after sees the new value on disk.
        sp(context).edit().putBoolean(key, value).commit();
    }

    private static String getString(Context context, String key) {
        // A missing string reads as "", so an unset key cannot be told from one set to "".
        return sp(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    /** 游戏是否需要展示隐私协议 */
    public static boolean getGameIsPrivacyShow(Context context) {
        return getBoolean(context, KEY_PRIVACY_SHOW, true);
    }

    public static void setGameIsPrivacyShow(Context context, boolean show) {
        putBoolean(context, KEY_PRIVACY_SHOW, show);
    }

    /** 用户是否已同意隐私协议 */
    public static boolean getUserIsAllowPrivacy(Context context) {
        // Defaults to false, unlike the game flags, so privacy counts as not allowed until
        // setUserIsAllowPrivacy(true) is called.
        return getBoolean(context, KEY_USER_ALLOW_PRIVACY, false);
    }

    public static void setUserIsAllowPrivacy(Context context, boolean allow) {
        putBoolean(context, KEY_USER_ALLOW_PRIVACY, allow);
    }

    /** 权限申请结果记录，"" 表示尚未申请过 */
    public static String getPermissionUserRecrod(Context context) {
        return getString(context, KEY_PERMISSION_USER_RECORD);
    }

    public static void setPermissionUserRecrod(Context context, String record) {
        putString(context, KEY_PERMISSION_USER_RECORD, record);
    }

    /** 申请权限前是否先展示说明弹窗 */
    public static boolean getGamePermissionInstructions(Context context) {
        return getBoolean(context, KEY_PERMISSION_INSTRUCTIONS, true);
    }

    public static void setGamePermissionInstructions(Context context, boolean show) {
        putBoolean(context, KEY_PERMISSION_INSTRUCTIONS, show);
    }

    public static String getSdkVersion(Context context) {
        return getString(context, KEY_SDK_VERSION);
    }

    public static void setSdkVersion(Context context, String sdkVersion) {
        putString(context, KEY_SDK_VERSION, sdkVersion);
    }

    public static String getSdkCPID(Context context) {
        return getString(context, KEY_CPID);
    }

    public static void setSdkCPID(Context context, String cpid) {
        putString(context, KEY_CPID, cpid);
    }
}
