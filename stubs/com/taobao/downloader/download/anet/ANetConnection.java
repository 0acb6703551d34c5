// Replacement for the downloader SDK's network connection: a plain HttpURLConnection GET.
package com.taobao.downloader.download.anet;

import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANetConnection implements DLConnection {

    private HttpURLConnection connection;

    @Override
    public void openConnection(URL url, DLConfig config) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(config.connectTimeout);
        connection.setReadTimeout(config.readTimeout);
        connection.setInstanceFollowRedirects(true);
    }

    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    @Override
    public int getStatusCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public long getContentLength() {
        return connection.getContentLengthLong();
    }

    @Override
    public DLInputStream getInputStream() throws IOException {
        final InputStream in = connection.getInputStream();
        return new DLInputStream() {
            @Override
            public int read(byte[] buffer) throws IOException {
                return in.read(buffer);
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }

    @Override
    public void disConnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
