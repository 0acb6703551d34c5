package mivevan.android.fcache.patch;

import com.google.auto.service.AutoService;

import mivevan.android.fcache.PatchManager;
import mivevan.android.getit.annotations.Singleton;

/**
 * Registered through AutoService as the PatchManager implementation. Patches are applied in this
 * process through PatchHelper's bsdiff patcher.
 */
@Singleton
@AutoService(PatchManager.class)
public class PatchManagerImpl extends PatchManager {

    /**
     * Writes oldFilePath patched with patchFilePath to newFilePath; false when the patch is not a
     * bsdiff patch or the patcher fails.
     */
    @Override
    public boolean applyPatch(String oldFilePath, String newFilePath, String patchFilePath) {
        return PatchHelper.combinedPatch(oldFilePath, newFilePath, patchFilePath);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
