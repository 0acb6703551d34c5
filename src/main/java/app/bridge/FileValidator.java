package app.bridge;

import java.io.File;

public final class FileValidator {
    /**
     * True when the path names an existing regular file.
     */
    public static boolean isValid(String path) {
        File file = new File(path);
        return file.exists() && file.isFile();
    }
}
