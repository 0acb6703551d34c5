// Replacement for the so-patch library's file storage: patch libraries are kept under the app's files directory as
// sopatch/<patchVersion>/<name>; a library that was not stored there has no file (null).
package com.taobao.android.sopatch.storage;

import android.app.Application;

import com.taobao.android.sopatch.model.SoPatchSoText;

import java.io.File;

public class FileStorageProxy {

    public static File getSoFile(SoPatchSoText soText) {
        Application application = currentApplication();
        if (application == null || soText == null) {
            return null;
        }
        File file = new File(application.getFilesDir(), "sopatch" + File.separator + soText.patchVersion() + File.separator + soText.name());
        return file.isFile() ? file : null;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
