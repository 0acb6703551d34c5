// Stand-in for the instant-patch runtime's patcher: no patch is ever loaded here (the runtime keeps every $ipChange
// null), so applying answers "patch file missing" (3) when there is no file and "not applied" (-1) otherwise.
package com.android.alibaba.ip.server;

import android.content.Context;

import com.android.alibaba.ip.common.PatchInfo;

import java.io.File;
import java.io.IOException;

public class InstantPatcher {
    private static volatile InstantPatcher instance;

    private InstantPatcher() {
    }

    public static InstantPatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (InstantPatcher.class) {
                if (instance == null) {
                    instance = new InstantPatcher();
                }
            }
        }
        return instance;
    }

    public static InstantPatcher create(Context context) {
        return getInstance(context);
    }

    /**
     * Removes the loaded patch; none is ever loaded here.
     */
    public void purge() {
    }

    /**
     * Applies the patch installed earlier, at start-up; none is ever installed here, so nothing
     * is applied.
     */
    public void applyPatch() {
    }

    public PatchResult applyPatch(String patchPath, PatchInfo patchInfo) throws IOException {
        PatchResult result = new PatchResult();
        result.resultCode = new File(patchPath).exists() ? -1 : 3;
        return result;
    }

    public static class PatchResult {
        public int resultCode;
    }
}
