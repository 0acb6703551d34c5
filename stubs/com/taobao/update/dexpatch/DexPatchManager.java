// Replacement for the app-update SDK's dex patch manager: the application context its monitor reports with.
package com.taobao.update.dexpatch;

import android.content.Context;

import com.taobao.update.framework.UpdateRuntime;

public class DexPatchManager {
    private static final DexPatchManager INSTANCE = new DexPatchManager();

    public static DexPatchManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return UpdateRuntime.getContext();
    }
}
