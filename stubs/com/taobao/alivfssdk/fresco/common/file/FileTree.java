// Replacement for the file cache's file tree helper: deletes a directory with everything in it.
package com.taobao.alivfssdk.fresco.common.file;

import java.io.File;

public class FileTree {

    public static boolean a(File directory) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    a(child);
                } else {
                    child.delete();
                }
            }
        }
        return directory.delete();
    }
}
