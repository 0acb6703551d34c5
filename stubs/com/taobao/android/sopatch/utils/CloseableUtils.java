// Replacement for the so-patch library's quiet close helper.
package com.taobao.android.sopatch.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseableUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing to do for a failed close
        }
    }
}
