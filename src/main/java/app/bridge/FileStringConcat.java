/*
 * Concatenates the prefix with the file's toString path; a null file gives "null".
 */
package app.bridge;

import java.io.File;

public final class FileStringConcat {

    public static String concatFile(String prefix, File file) {
        return prefix + file;
    }
}
