package app.bridge;

import java.io.File;

public final class FilePathValidator {
    /**
     * True when the path names an existing file.
     */
    public static boolean isValid(String path) {
        return new File(path).exists();
    }
}
