/*
 * Looks up resource ids by name at run time in the context's own package, with one helper per
 * resource type, each calling Resources.getIdentifier with that type. A name that does not exist
 * yields 0, which is never a valid resource id. The styleable helper instead reads the generated
 * R$styleable class by reflection.
 */
package demo;

import android.content.Context;

import java.lang.reflect.Field;

public class ResUtil {
    public static int getAnimId(Context context, String res) {
        return context.getResources().getIdentifier(res, "anim", context.getPackageName());
    }

    public static int getArray(Context context, String res) {
        return context.getResources().getIdentifier(res, "array", context.getPackageName());
    }

    public static int getColorId(Context context, String res) {
        return context.getResources().getIdentifier(res, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String res) {
        return context.getResources().getIdentifier(res, "drawable", context.getPackageName());
    }

    public static int getId(Context context, String res) {
        return context.getResources().getIdentifier(res, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String res) {
        return context.getResources().getIdentifier(res, "layout", context.getPackageName());
    }

    public static int getMenuId(Context context, String res) {
        return context.getResources().getIdentifier(res, "menu", context.getPackageName());
    }

    public static int getRawId(Context context, String res) {
        return context.getResources().getIdentifier(res, "raw", context.getPackageName());
    }

    /**
     * Returns the int[] static field named groupKey from <package>.R$styleable; f.get(null) works
     * because the field is static. It returns null when no field matches or any step throws,
     * including a ClassCastException when groupKey names an int index field.
     */
    public static final int[] getResourceDeclareStyleableIntArray(Context context, String groupKey) {
        try {
            for (Field f : Class.forName(context.getPackageName() + ".R$styleable").getFields()) {
                if (f.getName().equals(groupKey)) {
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    public static int getStringId(Context context, String res) {
        return context.getResources().getIdentifier(res, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String res) {
        return context.getResources().getIdentifier(res, "style", context.getPackageName());
    }
}
