package app.bridge;

import java.io.File;

public final class FileChecker {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * True only for an existing regular file; a null or empty path is not valid.
     */
    public static boolean isValidFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }
}
