// Replacement for the file cache's IO helpers: makes sure a directory exists.
package com.taobao.alivfssdk.utils;

import java.io.File;
import java.io.IOException;

public class IoUtils {
    public static void a(File dir) throws IOException {
        if (dir == null) {
            throw new IOException("no directory");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Couldn't create directory " + dir);
        }
    }
}
