// Replacement for the downloader SDK's connection contract.
package com.taobao.downloader.download.protocol;

import java.io.IOException;
import java.net.URL;

public interface DLConnection {
    void openConnection(URL url, DLConfig config) throws IOException;

    void connect() throws IOException;

    int getStatusCode() throws IOException;

    long getContentLength();

    DLInputStream getInputStream() throws IOException;

    void disConnect();
}
