// Replacement for the file cache's storage roots: "AVFSCache" under the app's files directory (internal) or its external files directory.
package com.taobao.alivfssdk.cache;

import android.content.Context;

import java.io.File;

public class AVFSEnvHelper {
    /**
     * The internal root, created when missing; null when it cannot be created.
     */
    public static File a(Context context) {
        File root = new File(context.getFilesDir(), "AVFSCache");
        if (!root.isDirectory() && !root.mkdirs()) {
            return null;
        }
        return root;
    }

    /**
     * The external root; falls back to the cache directory when there is no external storage.
     */
    public static File c(Context context) {
        File external = context.getExternalFilesDir(null);
        return new File(external != null ? external : context.getCacheDir(), "AVFSCache");
    }
}
