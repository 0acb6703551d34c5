/*
 * Bound Android service that offers file patching through an IApplyPatch binder, so a client in
 * another process can have a new file built from an old file and a patch file. Binding returns one
 * shared stub, whose combinedPatch logs the paths and hands the work to PatchHelper.
 */
package mivevan.android.fcache.patch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.fcache.IApplyPatch;
import mivevan.android.fcache.log.FLog;

public class ApplyPatchService extends Service {
    public static transient volatile IpChange $ipChange;
    private final IApplyPatch.Stub patchBinder = new IApplyPatch.Stub() {
        public static transient volatile IpChange $ipChange;

        @Override
        public boolean combinedPatch(String oldFilePath, String newFilePath, String patchFilePath) throws RemoteException {
            // When the $ipChange hook is set, the call goes to its ipc$dispatch with the method
            // signature and arguments, and that result is returned instead of running the body
            // below.
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return ((Boolean) ipChange.ipc$dispatch("combinedPatch.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{this, oldFilePath, newFilePath, patchFilePath})).booleanValue();
            }
            FLog.logInfoFormat("ApplyPatchService.combinedPatch", "oldFilePath=%s, patchFilePath=%s", new Object[]{oldFilePath, patchFilePath});
            return PatchHelper.combinedPatch(oldFilePath, newFilePath, patchFilePath);
        }
    };

    static {
        ReportUtil.a(-967800082);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        IpChange ipChange = $ipChange;
        // Every bind gets the same stub instance, held in a final field.
        return ipChange instanceof IpChange ? (IBinder) ipChange.ipc$dispatch("onBind.(Landroid/content/Intent;)Landroid/os/IBinder;", new Object[]{this, intent}) : this.patchBinder;
    }
}
