// Stand-in for the diagnosis SDK's scene manager: scene rules are not run.
package com.taobao.android.diagnose.scene;

import android.net.Uri;

public class SceneManager {

    public static void a(SceneManager manager) {
    }

    public static void b(SceneManager manager) {
    }

    /** A screenshot was taken. */
    public static void c(SceneManager manager, Uri uri, String filePath) {
    }

    public static void d(SceneManager manager) {
    }
}
