/*
 * Asks Android for runtime permissions through a builder: with(activity), then
 * permission(groups...) to collect names, then request(callback). If every collected permission is
 * already granted, the callback gets hasPermission(all, true) at once. Otherwise a headless
 * RequestFragment is added to the activity and asks only for the missing ones. On Android's
 * answer, the fragment sorts every collected permission into granted and denied, removes itself
 * and reports to OnPermission. A mixed answer reaches both callback methods.
 */
package com.galmeren.jypublictoolslib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JyPermissions {
    private final Activity activity;
    /**
     * Kept in call order. Duplicates are not removed, since each group is appended as given.
     */
    private final List<String> permissions = new ArrayList<>();

    private JyPermissions(Activity activity) {
        this.activity = activity;
    }

    public static JyPermissions with(Activity activity) {
        return new JyPermissions(activity);
    }

    /** True when every permission given is granted. */
    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends every name of each group and may be called several times before request.
     */
    public JyPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        return this;
    }

    public void request(OnPermission callback) {
        // An empty list passes this check, so request with no permissions reports hasPermission
        // with an empty list and true.
        if (isHasPermission(activity, permissions.toArray(new String[0]))) {
            callback.hasPermission(permissions, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, "JyPermissions").commitAllowingStateLoss();
    }

    /** Headless fragment that asks Android and receives its answer, so the activity needs no hook. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4A59;
        /**
         * Set by request before the fragment is added; onCreate reads both fields.
         */
        List<String> permissions;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Example: collected PHONE_STATE and STORAGE, with storage already granted, asks
            // Android only for READ_PHONE_STATE.
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isHasPermission(getActivity(), permission)) {
                    missing.add(permission);
                }
            }
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            // Answers to any other request are ignored.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> answered = Arrays.asList(asked);
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (String permission : permissions) {
                int i = answered.indexOf(permission);
                // A permission Android answered uses its result. One that was not asked, because
                // it was already granted in onCreate, is checked again.
                if (i >= 0 ? results[i] == PackageManager.PERMISSION_GRANTED : isHasPermission(getActivity(), permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // quick becomes true when at least one denied permission returns false from
                    // shouldShowRequestPermissionRationale.
                    quick |= !shouldShowRequestPermissionRationale(permission);
                }
            }
            // The fragment leaves the activity before either callback runs.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Example: PHONE_STATE denied and storage granted gives hasPermission(storage names,
            // false), then noPermission([READ_PHONE_STATE], quick).
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, quick);
            }
        }
    }
}
