// Replacement for the so-patch library's stream copy helper.
package com.taobao.android.sopatch.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Input2OutputUtils {

    public static void input2Output(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        output.flush();
    }
}
