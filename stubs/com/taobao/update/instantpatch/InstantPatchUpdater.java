// Stand-in for the app-update SDK's instant-patch updater: there is no update server, so no patch ever arrives and
// the listener hears "no patch" when an update run ends.
package com.taobao.update.instantpatch;

import android.content.Context;

import com.taobao.update.datasource.UpdateListener;

public class InstantPatchUpdater {
    private static final InstantPatchUpdater instance = new InstantPatchUpdater();
    private Context context;
    private UpdateListener.PatchListener patchListener;

    public static InstantPatchUpdater k() {
        return instance;
    }

    public void d(Context context) {
        this.context = context;
    }

    public void c(UpdateListener.PatchListener listener) {
        this.patchListener = listener;
    }

    public void noUpdate() {
        UpdateListener.PatchListener listener = patchListener;
        if (listener != null) {
            listener.a("no patch");
        }
    }
}
