/*
 * Requests runtime permissions for an activity and reports the outcome through the builder's two
 * listeners. applyForPermission finds the permissions still denied, then passes the builder to a
 * RequestFragment, which is found by tag or newly added, and asks through it. The fragment's
 * result goes to onResult, which reports success or shows a dialog; the dialog retries, opens the
 * settings page or reports refusal. The fragment holds only the latest builder, so a second
 * request from the same activity replaces the first one's callbacks.
 */
package com.taobao.trip.merchant.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. The result comes back to a headless fragment, so the calling
 * activity needs no onRequestPermissionsResult of its own. A refusal offers to ask again (with
 * refusedMsg); a refusal with "don't ask again" offers the app settings page (with settingMsg).
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "merchant_permission_fragment";

    /**
     * Sets only the activity, request code and permissions. Messages and listeners stay null until
     * set, and a null listener is skipped.
     */
    public static PermissionBuilder getBuilder(Activity activity, int requestCode, List<String> permissions) {
        PermissionBuilder builder = new PermissionBuilder();
        builder.activity = activity;
        builder.requestCode = requestCode;
        builder.permissions = permissions;
        return builder;
    }

    /**
     * True on devices before Android 6.0 and for an empty list.
     */
    public static boolean ifHasPermission(Context context, List<String> permissions) {
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    private static List<String> getDeniedPermissions(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        // Below API 23 there are no runtime grants and Context.checkSelfPermission does not exist,
        // so nothing counts as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void applyForPermission(PermissionBuilder builder) {
        // Only the permissions still denied are requested. If none remain, success fires at once
        // and no fragment is created.
        List<String> denied = getDeniedPermissions(builder.activity, builder.permissions);
        if (denied.isEmpty()) {
            builder.notifySuccess();
            return;
        }
        FragmentManager manager = builder.activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // executePendingTransactions runs the add at once, so the fragment is attached before
            // requestPermissions below; a fragment that is not attached cannot make the request.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        // A result from an earlier request that arrives late is handled with this builder, because
        // it is matched only by requestCode.
        fragment.builder = builder;
        fragment.requestPermissions(denied.toArray(new String[0]), builder.requestCode);
    }

    /**
     * granted stays true only if every entry is granted. neverAsk becomes true when any refused
     * permission has no rationale to show, which after a refusal means "don't ask again". Example:
     * one permission granted and one refused with rationale allowed gives granted false and
     * neverAsk false, so the retry dialog is shown.
     */
    private static void onResult(final PermissionBuilder builder, String[] permissions, int[] grantResults) {
        boolean neverAsk = false;
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!builder.activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    neverAsk = true;
                }
            }
        }
        if (granted) {
            builder.notifySuccess();
            return;
        }
        // A finishing activity should not show a dialog, so refusal is reported directly.
        if (builder.activity.isFinishing()) {
            builder.notifyRefused();
            return;
        }
        // The dialog cannot be cancelled, so it closes only through one of its buttons.
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.activity)
                .setTitle("提示")
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        builder.notifyRefused();
                    }
                });
        if (neverAsk) {
            dialog.setMessage(builder.settingMsg)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens this app's system details page and reports refusal at once,
                            // without waiting for the user to return. The caller must ask again to
                            // learn of a later grant.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", builder.activity.getPackageName(), null));
                            builder.activity.startActivity(intent);
                            builder.notifyRefused();
                        }
                    });
        } else {
            dialog.setMessage(builder.refusedMsg)
                    .setPositiveButton("重新申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Runs the whole flow again with the same builder, so this dialog can
                            // repeat until the permission is granted or Cancel is pressed.
                            applyForPermission(builder);
                        }
                    });
        }
        dialog.show();
    }

    /**
     * A headless fragment with no view. It is public static so the framework can recreate it.
     */
    public static class RequestFragment extends Fragment {
        PermissionBuilder builder;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // builder is null after the system recreates the fragment, and a different request
            // code belongs to another request; both results are dropped.
            if (builder != null && requestCode == builder.requestCode) {
                onResult(builder, permissions, grantResults);
            }
        }
    }

    /**
     * Holds one request's settings and callbacks; the activity, request code and permissions come
     * from getBuilder.
     */
    public static class PermissionBuilder {
        private Activity activity;
        private int requestCode;
        private List<String> permissions;
        private String refusedMsg;
        private String settingMsg;
        private OnSuccessListener onSuccessListener;
        private OnRefusedListener onRefusedListener;

        public PermissionBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PermissionBuilder setRefusedMsg(String refusedMsg) {
            this.refusedMsg = refusedMsg;
            return this;
        }

        public PermissionBuilder setSettingMsg(String settingMsg) {
            this.settingMsg = settingMsg;
            return this;
        }

        public PermissionBuilder setOnSuccessListener(OnSuccessListener listener) {
            this.onSuccessListener = listener;
            return this;
        }

        public PermissionBuilder setOnRefusedListener(OnRefusedListener listener) {
            this.onRefusedListener = listener;
            return this;
        }

        private void notifySuccess() {
            if (onSuccessListener != null) {
                onSuccessListener.onSuccess();
            }
        }

        private void notifyRefused() {
            if (onRefusedListener != null) {
                onRefusedListener.onRefused();
            }
        }
    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    public interface OnRefusedListener {
        void onRefused();
    }
}
