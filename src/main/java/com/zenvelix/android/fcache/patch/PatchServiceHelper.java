/*
 * Process-wide client for ApplyPatchService: init binds the service, the connection callback
 * stores the resulting IApplyPatch proxy, and combinedPatch forwards calls to it. Calls made
 * before the connection arrives return false rather than waiting, so init must run first and the
 * bind must complete.
 */
package com.zenvelix.android.fcache.patch;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zenvelix.android.fcache.IApplyPatch;
import com.zenvelix.android.fcache.log.FLog;

public class PatchServiceHelper {

    private static PatchServiceHelper instance;

    private IApplyPatch patchService;

    public static PatchServiceHelper getInstance() {
        // The instance is created eagerly in the static initializer, so this never returns null.
        return instance;
    }

    static {
        instance = new PatchServiceHelper();
    }

    public void init(Application application) {
        Intent intent = new Intent(application, com.zenvelix.android.fcache.patch.ApplyPatchService.class);
        // BIND_AUTO_CREATE starts the service if it is not running, and the connection callback
        // arrives later on the main thread.
        application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean combinedPatch(String oldFilePath, String newFilePath, String patchFilePath) {
        try {
            if (null != patchService) {
                return patchService.combinedPatch(oldFilePath, newFilePath, patchFilePath);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FLog.d("onServiceConnected", null != name ? name.toShortString() : "name == null");
            // asInterface wraps the remote binder in a proxy, or returns the local stub directly
            // when the service lives in the same process.
            patchService = IApplyPatch.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            FLog.d("onServiceDisconnected", name.toShortString());
        }
    };
}
