// Replacement for the security SDK's file helper.
package com.alibaba.security.common.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Creates the file and any missing parent folders; false when it could not be created.
     */
    public static boolean create(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
