/*
 * Polls the app-op mode of each permission in one request and, once every mode is settled, reports
 * grant and denial to the callbacks stored for that request code. Each run asks AppOpsManager
 * about every permission. The first unsettled mode posts a fresh poller through
 * recheckPermissionsDelayed and ends the run. When all modes are settled, the permissions are
 * split by a fresh checkSelfPermission, not by the op mode. The callbacks entry in the shared
 * callbacksMap is then reported to and removed.
 */
package mivevan.android.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

final class AppOpsPoller implements Runnable {
    final String[] permissions;
    final int requestCode;

    AppOpsPoller(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void run() {
        for (String perm : this.permissions) {
            int result = ((AppOpsManager) PermissionsHelper.appContext.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(AppOpsManager.permissionToOp(perm), Process.myUid(), PermissionsHelper.appContext.getPackageName());
            // Modes 0..4 (MODE_ALLOWED, MODE_IGNORED, MODE_ERRORED, MODE_DEFAULT, MODE_FOREGROUND)
            // end polling. Any other value retries in 2 s with no limit on retries.
            if (result > 4 || result < 0) {
                PermissionsHelper.recheckPermissionsDelayed(this.requestCode, this.permissions);
                return;
            }
        }
        // Looked up only after every mode settles, so if dispatchPermissionResult has already
        // removed this code, nothing is reported.
        PermissionsHelper.PermissionCallbacks callbacks = PermissionsHelper.callbacksMap.get(this.requestCode);
        if (callbacks != null) {
            List<String> hasPermissions = new ArrayList<>();
            List<String> noPermissions = new ArrayList<>();

            for (int i = 0; i < this.permissions.length; i++) {
                String permission = this.permissions[i];
                if (PermissionsHelper.hasAllPermissions(permission)) {
                    hasPermissions.add(permission);
                } else {
                    noPermissions.add(permission);
                }
            }
            // A throw from the granted callback is logged, so the denied list is still delivered.
            try {
                if (!hasPermissions.isEmpty()) {
                    callbacks.onPermissionsGranted(this.requestCode, hasPermissions);
                }
            } catch (Throwable e) {
                PermissionsHelper.logger.w("PermissionsHelper", e);
            }
            if (!noPermissions.isEmpty()) {
                callbacks.onPermissionsDenied(this.requestCode, noPermissions);
            }
            try {
                PermissionsHelper.callbacksMap.remove(this.requestCode);
            } catch (Throwable e) {
                PermissionsHelper.logger.w("PermissionsHelper", e);
            }
        }
    }
}
