/*
 * Shows, on the main thread, the dialog for permissions the user has denied: a location-settings
 * dialog when location is the only named group, otherwise an alert whose positive button opens
 * this app's system details page.
 */
package mivevan.android.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import mivevan.android.appcompat.widget.AlertDialogBuilder;

import java.util.List;

final class DeniedPermissionDialogShower implements Runnable {
    final Activity activity;
    final DialogInterface.OnClickListener listener;
    final String message;
    final String permission;
    final List permissionList;

    DeniedPermissionDialogShower(String permission, List permissionList, Activity activity, String message, DialogInterface.OnClickListener listener) {
        this.permission = permission;
        this.permissionList = permissionList;
        this.activity = activity;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        // permission holds the joined display names, so this matches only when location is the
        // sole recognised group. COARSE is checked first, so a list with both gives the coarse
        // case, and message and listener go unused.
        if ("位置信息".equals(this.permission)) {
            if (this.permissionList.contains("android.permission.ACCESS_COARSE_LOCATION")) {
                PermissionsHelper.showLocationSettingDialog(false, "模糊位置");
            } else if (this.permissionList.contains("android.permission.ACCESS_FINE_LOCATION")) {
                PermissionsHelper.showLocationSettingDialog(false, "精确位置");
            } else {
                PermissionsHelper.showLocationSettingDialog(false, "");
            }
            return;
        }
        AlertDialogBuilder ab = new AlertDialogBuilder(this.activity);
        ab.setMessage(this.message);
        ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.parse(new StringBuilder("package:").append(DeniedPermissionDialogShower.this.activity.getPackageName()).toString()));
                DeniedPermissionDialogShower.this.activity.startActivity(localIntent);
            }
        });
        // The caller's listener runs only for the cancel button; the settings button never calls
        // it.
        ab.setNegativeButton("取消", this.listener);
        ab.show();
    }
}
