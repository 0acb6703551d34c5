/*
 * Builds a new file from an old file and a patch file through the native applyPatch in the
 * FCachePatcher library, which is loaded once when the class initializes. combinedPatch first
 * checks the patch header with isBsdiffPatch and calls applyPatch only when it matches. A header
 * mismatch or any thrown error is logged and returned as false, not thrown.
 */
package mivevan.android.fcache.patch;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.fcache.log.FLog;

import java.io.FileInputStream;

public class PatchHelper {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(2074270569);
        // A failed library load is only logged, so the class still loads. A later applyPatch call
        // would then throw a link error, which combinedPatch catches and turns into false.
        try {
            System.loadLibrary("FCachePatcher");
        } catch (UnsatisfiedLinkError x) {
            FLog.logErrorWithThrowable("loadLibrary", x.getMessage(), x, new Object[0]);
        } catch (Exception x2) {
            FLog.logErrorWithThrowable("loadLibrary", x2.getMessage(), x2, new Object[0]);
        }
    }

    public static boolean combinedPatch(String oldFilePath, String newFilePath, String patchFilePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{oldFilePath, newFilePath, patchFilePath})).booleanValue();
        }
        try {
            if (isBsdiffPatch(patchFilePath)) {
                applyPatch(oldFilePath, newFilePath, patchFilePath);
                return true;
            }
            FLog.logError("combinedPatch", "checkPatchMagic: " + patchFilePath);
            return false;
        } catch (Throwable t) {
            FLog.logErrorWithThrowable("combinedPatch", t.getMessage(), t, new Object[0]);
            return false;
        }
    }

    public static boolean isBsdiffPatch(String patchFilePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Z", new Object[]{patchFilePath})).booleanValue();
        }
        try {
            // The first eight bytes of the patch file must match this sequence exactly. A missing
            // or unreadable file ends in the catch below and counts as a mismatch.
            byte[] magic = {66, 83, 68, 73, 70, 70, 52, 48};
            byte[] local = new byte[8];
            FileInputStream fs = new FileInputStream(patchFilePath);
            fs.read(local);
            fs.close();
            for (int i = 0; i < 8; i++) {
                if (magic[i] != local[i]) {
                    return false;
                }
            }
            return true;
        } catch (Throwable t) {
            FLog.logErrorWithThrowable("isBsdiffPatch", t.getMessage(), t, new Object[0]);
            return false;
        }
    }

    private static native void applyPatch(String oldFilePath, String newFilePath, String patchFilePath);
}
