// Replacement for the FlyBird template engine's file store filter: a file passes when the given filter accepts it.
package com.braletro.support.basics;

import java.io.File;
import java.io.FileFilter;

public class FileStorage {

    public static boolean a(FileFilter filter, File file) {
        return filter.accept(file);
    }
}
