// Replacement for the cashier template SDK's local storage: dynamic resource files live in the app's files folder under "dynres".
package com.alipay.android.app.cctemplate.storage;

import android.content.Context;

import java.io.File;

public class TemplateLocalStorage {

    /**
     * The files in the dynamic resource folder, or null when it does not exist.
     */
    public static File[] listLocalDynResFiles(Context context) {
        File dir = new File(context.getFilesDir(), "dynres");
        return dir.isDirectory() ? dir.listFiles() : null;
    }
}
