// Replacement for the downloader SDK's body stream.
package com.taobao.downloader.download.protocol;

import java.io.IOException;

public interface DLInputStream {
    int read(byte[] buffer) throws IOException;

    void close() throws IOException;
}
