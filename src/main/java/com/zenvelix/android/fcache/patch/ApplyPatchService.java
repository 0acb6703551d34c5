/*
 * Bound Android service that exposes patch merging through the IApplyPatch binder interface. Each
 * combinedPatch call that arrives through the binder is logged and then delegated to
 * PatchHelper.combinedPatch, whose boolean result is returned to the caller.
 */
package com.zenvelix.android.fcache.patch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.zenvelix.android.fcache.IApplyPatch;
import com.zenvelix.android.fcache.log.FLog;
import com.zenvelix.android.fcache.utils.PatchHelper;

public class ApplyPatchService extends Service {

    private final IApplyPatch.Stub patchBinder = new IApplyPatch.Stub() {

        @Override
        public boolean combinedPatch(String oldFilePath, String newFilePath, String patchFilePath) throws RemoteException {
            FLog.d("ApplyPatchService.combinedPatch", "oldFilePath=%s, patchFilePath=%s",  oldFilePath, patchFilePath);
            return PatchHelper.combinedPatch(oldFilePath, newFilePath, patchFilePath);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The same stub instance is returned for every bind.
        return patchBinder;
    }
}
