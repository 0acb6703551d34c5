// Replacement for the image loader's raw response: a stream and its length.
package com.taobao.phenix.entity;

import java.io.InputStream;

public class ResponseData {
    public final InputStream o;
    public final int length;

    public ResponseData(InputStream inputStream, int length) {
        this.o = inputStream;
        this.length = length;
    }
}
