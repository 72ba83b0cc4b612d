package cn.tellevel.qysdk.utils;

import android.content.Context;

import cn.tellevel.qysdk.QuYouSdk;

/**
 * Looks resources up by name in the package of the SDK's context; 0 when the name is not found.
 */
public class LwResUtils {

    public static int getStyleRes(String name) {
        return getRes(name, "style");
    }

    public static int getLayoutRes(String name) {
        return getRes(name, "layout");
    }

    public static int getIdRes(String name) {
        return getRes(name, "id");
    }

    private static int getRes(String name, String type) {
        Context context = QuYouSdk.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
