// Replacement for the BirdNest platform's cache-file filter: a file passes when its name starts with the given prefix.
package com.alipay.birdnest.platform;

import java.io.File;

public class ConnectionUtils {

    public static boolean a(String prefix, File file) {
        return file.getName().startsWith(prefix);
    }
}
