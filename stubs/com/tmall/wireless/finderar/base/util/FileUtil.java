// Replacement for the AR toolkit's file helper: read gives a file's UTF-8 text, or "" when it can't be read.
package com.tmall.wireless.finderar.base.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    public static String read(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
