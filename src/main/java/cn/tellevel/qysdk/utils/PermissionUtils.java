/*
 * Asks the system for runtime permissions on behalf of a callback. requestPermission first checks
 * each one; when all are granted, onSuccess fires at once with the full list. Below Android 6.0
 * every permission counts as granted. Otherwise a headless fragment is added to the activity and
 * requests the names in its onCreate. In onRequestPermissionsResult it builds the denied list,
 * removes itself and calls onSuccess or onFail, and its answered flag keeps a second result from
 * answering again.
 */
package cn.tellevel.qysdk.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.tellevel.qysdk.permissions.permission.base.IPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests. Permissions that are all granted already answer at once; otherwise
 * a headless Fragment asks the system and answers the callback exactly once.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "qy_permission_fragment";
    private static final int REQUEST_CODE = 1001;

    public interface OpenPermissionCallback {
        void onSuccess(List<IPermission> granted);

        void onFail(List<IPermission> denied);
    }

    public static void requestPermission(Activity activity, OpenPermissionCallback callback, IPermission... permissions) {
        // A modifiable copy of the varargs; with no permissions allGranted stays true and
        // onSuccess gets an empty list.
        List<IPermission> all = new ArrayList<>(Arrays.asList(permissions));
        boolean allGranted = true;
        for (IPermission permission : all) {
            // One missing permission is enough to need the system request, so the loop stops at
            // the first.
            if (!isGranted(activity, permission.getPermissionName())) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            callback.onSuccess(all);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = all;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where commit would throw; the request itself is sent from the fragment's
        // onCreate.
        activity.getFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    private static boolean isGranted(Activity activity, String name) {
        // 6.0以下安装时已授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Headless fragment that asks for the permissions when it is created and removes itself after
     * the answer. Public with an empty constructor, as the framework requires of fragments.
     */
    public static class PermissionFragment extends Fragment {
        private List<IPermission> permissions;
        private OpenPermissionCallback callback;
        private boolean answered = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // These fields are set by requestPermission and not saved in a bundle, so a fragment
            // the system rebuilds on its own has neither.
            if (callback == null || permissions == null) {
                // Re-created by the system without a request to answer.
                removeSelf();
                return;
            }
            String[] names = new String[permissions.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = permissions.get(i).getPermissionName();
            }
            // REQUEST_CODE lets onRequestPermissionsResult ignore answers meant for other
            // requests.
            requestPermissions(names, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE || answered || callback == null) {
                return;
            }
            answered = true;
            List<IPermission> denied = new ArrayList<>();
            for (IPermission permission : permissions) {
                if (!isGrantedInResult(permission.getPermissionName(), names, grantResults)) {
                    denied.add(permission);
                }
            }
            // Held in a local so it can still be called once the fragment has been removed.
            OpenPermissionCallback cb = callback;
            // 先移除自身，回调里可能马上发起下一次请求
            removeSelf();
            if (denied.isEmpty()) {
                // A fresh copy, so the caller gets every requested permission in request order, in
                // a list the fragment no longer shares.
                cb.onSuccess(new ArrayList<>(permissions));
            } else {
                cb.onFail(denied);
            }
        }

        /**
         * A permission missing from the answer (e.g. a cancelled request) counts as denied.
         */
        private static boolean isGrantedInResult(String name, String[] names, int[] grantResults) {
            if (names == null || grantResults == null) {
                return false;
            }
            // Only indexes present in both arrays are read; example: names {A, B} with results
            // {GRANTED} gives A granted and B denied.
            for (int i = 0; i < names.length && i < grantResults.length; i++) {
                if (name.equals(names[i])) {
                    return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            return false;
        }

        private void removeSelf() {
            // getFragmentManager is null once the fragment is detached, and then there is nothing
            // to remove it from.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
