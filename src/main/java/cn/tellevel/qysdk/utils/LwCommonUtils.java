/*
 * Static helpers used across the SDK. They read and write shared preferences keyed by file name on
 * the SDK's context, and look up manifest meta-data, assets and the app version. They also get the
 * device IMEI and model, convert dp to pixels, copy to the clipboard and open chat-app intents.
 * The rest run a once-a-day notice check and show a dismissable tip banner. The preference
 * helpers, including the notice check, need QuYouSdk to hold a context already. The intent helpers
 * all go through startIntent, which first checks that some activity can take the intent.
 */
package cn.tellevel.qysdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.tellevel.qysdk.QuYouSdk;

/**
 * Common helpers: shared preferences by file name, app and device info, clipboard, QQ/WeChat
 * intents and the top tip.
 */
public class LwCommonUtils {
    private static final String TIPS_TAG = "qy_tips_on_top";

    /**
     * Every preference helper goes through here, so QuYouSdk's context must be set before any of
     * them is called; MODE_PRIVATE keeps the file to this app.
     */
    private static SharedPreferences sp(String file) {
        return QuYouSdk.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(String file, String key, int def) {
        return sp(file).getInt(key, def);
    }

    public static void putInt(String file, String key, int value) {
        // apply writes in the background and returns nothing, while the string, remove and clear
        // helpers below use commit, which blocks and reports whether the write succeeded.
        sp(file).edit().putInt(key, value).apply();
    }

    public static boolean putString(String file, String key, String value) {
        return sp(file).edit().putString(key, value).commit();
    }

    public static String getString(String file, String key, String def) {
        return sp(file).getString(key, def);
    }

    public static boolean removeSp(String file, String key) {
        return sp(file).edit().remove(key).commit();
    }

    public static boolean clearSp(String file) {
        return sp(file).edit().clear().commit();
    }

    /**
     * The application meta-data named name as text ("" when absent).
     */
    public static String getMetaData(Context ctx, String name) {
        try {
            ApplicationInfo info = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle == null || !bundle.containsKey(name)) {
                return "";
            }
            // String.valueOf turns any stored value into text, so a number meta-data value such as
            // 123 comes back as "123".
            return String.valueOf(bundle.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The entries of the assets folder dir, each as "dir/name"; empty when absent or on error.
     */
    public static String[] getAssets(Context ctx, String dir) {
        try {
            String[] names = ctx.getAssets().list(dir);
            // list can return null; an empty array lets callers loop without a null check.
            if (names == null) {
                return new String[0];
            }
            String[] paths = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                // Example: dir "fonts" with entry "a.ttf" gives "fonts/a.ttf", a path
                // getAssetsToString can open directly.
                paths[i] = dir + "/" + names[i];
            }
            return paths;
        } catch (IOException e) {
            return new String[0];
        }
    }

    /**
     * The asset at path as UTF-8 text, null on error.
     */
    public static String getAssetsToString(Context ctx, String path) {
        // try-with-resources closes the asset stream both after a full read and when reading
        // throws.
        try (InputStream in = ctx.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 only at end of stream; each pass copies the n bytes just read, at
            // most 4096.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static int getVerCode(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // 0 doubles as the failure value when the package lookup fails.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVerName(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The IMEI when READ_PHONE_STATE is granted and the system hands it out, else "".
     */
    public static String getIMEI(Context ctx) {
        // Without the permission the telephony calls throw, so "" is returned before trying them.
        if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists from Android 8.0 (API 26); earlier systems fall back to getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) { // SecurityException when the system keeps the IMEI
            return "";
        }
    }

    public static String deviceModel() {
        return Build.MODEL;
    }

    public static int dip2px(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 is 27.5 + 0.5 = 28.0, giving 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Puts text on the clipboard.
     */
    public static boolean copy(String text, Context ctx) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The label "text" is only the clip's description; the clip's content is the given text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /**
     * Opens QQ on the group whose key is given; false when QQ does not answer.
     */
    public static boolean joinQQGroup(String key, Context ctx) {
        // The key is appended as given, unencoded, to the end of the already-encoded inner
        // address.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                + key));
        return startIntent(intent, ctx);
    }

    /**
     * Opens a QQ chat with the number qq; false when QQ does not answer.
     */
    public static boolean chatQQ(String qq, Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        return startIntent(intent, ctx);
    }

    /**
     * Copies text and opens WeChat; false when WeChat is not installed.
     */
    public static boolean openWeiXin(String text, Context ctx) {
        // The text is copied before the launch check, so it stays on the clipboard even when false
        // is returned.
        copy(text, ctx);
        // Null here means no installed package by that name has a launch activity.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            return false;
        }
        return startIntent(intent, ctx);
    }

    /**
     * True the first time it is asked on a calendar day.
     */
    public static boolean isShowNoticeToday() {
        // The day follows the device clock and the default locale; the date saved under "showDay"
        // in the "notice" file makes a second call on the same day return false.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        if (today.equals(getString("notice", "showDay", ""))) {
            return false;
        }
        // Saved with commit before returning true, so a later call on the same day already sees
        // it.
        putString("notice", "showDay", today);
        return true;
    }

    /**
     * Shows a tip with title at the top of the activity's content; a tap removes it and opens
     * jumpUrl when there is one.
     */
    public static void showTipsOnTop(final Activity activity, String title, final String jumpUrl) {
        if (activity == null) {
            return;
        }
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The tag finds a tip from an earlier call, so a second call replaces it instead of
        // stacking another.
        View old = content.findViewWithTag(TIPS_TAG);
        if (old != null) {
            content.removeView(old);
        }
        final TextView tip = new TextView(activity);
        tip.setTag(TIPS_TAG);
        tip.setText(title);
        tip.setTextColor(Color.WHITE);
        // 0xCC000000 is black with alpha 204 of 255, about 80% opaque.
        tip.setBackgroundColor(0xCC000000);
        tip.setGravity(Gravity.CENTER);
        int pad = dip2px(activity, 10);
        tip.setPadding(pad, pad, pad, pad);
        tip.setOnClickListener(v -> {
            // The tip is removed before the link opens, so it is gone when the user comes back.
            content.removeView(tip);
            if (!TextUtils.isEmpty(jumpUrl)) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
                } catch (ActivityNotFoundException e) {
                    FLogUtils.getInstance().e("无法打开:" + jumpUrl);
                }
            }
        });
        // Full width, as tall as its text, and placed at the top by the layout gravity.
        content.addView(tip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private static boolean startIntent(Intent intent, Context ctx) {
        // When no activity resolves the intent, false is returned without trying to start it.
        if (intent.resolveActivity(ctx.getPackageManager()) == null) {
            return false;
        }
        if (!(ctx instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
