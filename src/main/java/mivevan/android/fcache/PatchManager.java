/*
 * Gives access to a patch service: getInstance returns the PatchManager that GetIt holds, and
 * concrete subclasses supply applyPatch and isEnabled, which isInitialized simply reports.
 */
package mivevan.android.fcache;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.getit.GetIt;

public abstract class PatchManager {

    public static transient volatile IpChange $ipChange;

    public static PatchManager getInstance() {
        // When $ipChange is set, the call is handed to it and GetIt is never consulted.
        IpChange change = $ipChange;
        if(change != null) {
            return (PatchManager)change.ipc$dispatch("a.()Lfliggyx/android/fcache/PatchManager;", new Object[0]);
        }
        return GetIt.get(PatchManager.class);
    }

    public abstract boolean applyPatch(String packageName, String oldVersion, String newVersion);

    public abstract boolean isEnabled();

    /**
     * Patches can be applied once the patch service is enabled.
     */
    public boolean isInitialized() {
        return isEnabled();
    }

    public PatchManager() {
    }

    static {
        ReportUtil.a(1902563691);
    }
}
