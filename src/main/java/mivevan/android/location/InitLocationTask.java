/*
 * Startup step, registered as an InitTask with no prerequisites, that asks LocationManager for a
 * location and passes the result to MtopCoordinatesUpdater.
 */
package mivevan.android.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;

import com.google.auto.service.AutoService;

import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.permission.PermissionsHelper;

@TaskInfo(name = "InitLocationTask", require = {})
@AutoService(InitTask.class)
public class InitLocationTask implements InitTask {

    @SuppressLint("MissingPermission")
    @Override
    public void execute(final Context context) {
        // Stops only when neither coarse nor fine location permission is granted; either one is
        // enough to continue.
        if(!PermissionsHelper.hasAllPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                && !PermissionsHelper.hasAllPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }

        LocationManager.getInstance().requestLocation(new MtopCoordinatesUpdater(this, context));

    }
}
