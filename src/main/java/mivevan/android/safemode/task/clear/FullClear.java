package mivevan.android.safemode.task.clear;

import android.util.Log;

import java.io.File;

public class FullClear {

    /**
     * Deletes one file; a missing file or a failed delete is only logged.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Log.w("safemode.clear", "delete failed: " + file);
        }
        return deleted;
    }

    /**
     * Deletes everything inside dir, leaving dir itself.
     */
    public static void clearDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            deleteFile(file);
        }
    }
}
