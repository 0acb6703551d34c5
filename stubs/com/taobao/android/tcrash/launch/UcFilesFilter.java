// Replacement for the native crash SDK's file filter step: hands the file to the wrapped filter.
package com.taobao.android.tcrash.launch;

import java.io.File;
import java.io.FileFilter;

public class UcFilesFilter {

    public static boolean b(FileFilter filter, File file) {
        return filter != null && filter.accept(file);
    }
}
