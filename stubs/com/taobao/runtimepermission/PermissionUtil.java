// Replacement for the runtime-permission helper: a task runs its granted action when every permission is already held, otherwise its denied action (no prompt is shown here).
package com.taobao.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionUtil {

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private String rationalStr;
        private Runnable grantedTask;
        private Runnable deniedTask;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setRationalStr(String rationalStr) {
            this.rationalStr = rationalStr;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            this.grantedTask = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            this.deniedTask = task;
            return this;
        }

        public void execute() {
            boolean granted = context != null;
            if (granted && permissions != null) {
                for (String permission : permissions) {
                    if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            Runnable task = granted ? grantedTask : deniedTask;
            if (task != null) {
                task.run();
            }
        }
    }
}
