/*
 * Handles the buttons of the intercepting rationale dialog for one request, holding the target,
 * permission array and request code until the user chooses.
 */
package mivevan.android.permission;

import android.content.DialogInterface;
import android.content.pm.PackageManager;

final class RationaleDialogListener implements DialogInterface.OnClickListener {
    final String[] permissions;
    final int requestCode;
    final Object target;

    RationaleDialogListener(Object target, String[] permissions, int requestCode) {
        this.target = target;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // BUTTON_POSITIVE asks the system. Any other button reports
        // all permissions denied with the "fromCancel" marker.
        if (button == DialogInterface.BUTTON_POSITIVE) {
            PermissionsHelper.requestPermissionsFor(this.target, this.permissions, this.requestCode);
            return;
        }
        // Every entry is DENIED, so dispatch puts all permissions in the denied list, skips the
        // asked-flag write, reports the code -2147483647 and clears pendingDialog.
        int count = this.permissions.length;
        int[] grantResults = new int[count];
        for (int i = 0; i < count; i++) {
            grantResults[i] = PackageManager.PERMISSION_DENIED;
        }
        PermissionsHelper.dispatchPermissionResult(this.requestCode, this.permissions, grantResults, "fromCancel");
    }
}
