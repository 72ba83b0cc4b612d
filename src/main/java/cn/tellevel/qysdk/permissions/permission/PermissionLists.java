/*
 * Holds three fixed permission objects, each wrapping one Android manifest permission string. They
 * are created once when the class loads and handed out by static getters, so every caller gets the
 * same instance for a given permission. The private nested class only stores the name, and its
 * toString returns that name so a permission logs as its manifest string.
 */
package cn.tellevel.qysdk.permissions.permission;

import cn.tellevel.qysdk.permissions.permission.base.IPermission;

/**
 * The runtime permissions the SDK asks for.
 */
public class PermissionLists {
    private static final IPermission READ_PHONE_STATE = new Permission("android.permission.READ_PHONE_STATE");
    private static final IPermission READ_EXTERNAL_STORAGE = new Permission("android.permission.READ_EXTERNAL_STORAGE");
    private static final IPermission WRITE_EXTERNAL_STORAGE = new Permission("android.permission.WRITE_EXTERNAL_STORAGE");

    public static IPermission getReadPhoneStatePermission() {
        return READ_PHONE_STATE;
    }

    public static IPermission getReadExternalStoragePermission() {
        return READ_EXTERNAL_STORAGE;
    }

    public static IPermission getWriteExternalStoragePermission() {
        return WRITE_EXTERNAL_STORAGE;
    }

    private static final class Permission implements IPermission {
        private final String name;

        private Permission(String name) {
            this.name = name;
        }

        @Override
        public String getPermissionName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
