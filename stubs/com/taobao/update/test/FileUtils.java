// Replacement for the app-update SDK test screens' file helper: writes a text file.
package com.taobao.update.test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    public static boolean writeToFile(String content, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(String.valueOf(content).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
