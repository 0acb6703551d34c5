/*
 * Sends blocking HTTP requests with HttpURLConnection and reports each outcome through an
 * INetworkCallback. get and post both call doRequest, which treats a null body as a GET and any
 * other body as a JSON POST. doRequest reads the whole response with readStream, then calls
 * onSuccess for status 200 or onFailure for any other status that still returned a body. A local
 * delivered flag stops an exception thrown by the callback itself from causing a second onFailure
 * call.
 */
package com.alibaba.androidimonkey.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ScriptNetworkUtils {

    /**
     * get请求
     *
     * @param url
     */
    public static void get(final String url, INetworkCallback callback) {
        doRequest(url, null, callback);
    }

    /**
     * post请求
     * @param url
     * @param bodyJson
     * @param callback
     */
    public static void post(final String url, String bodyJson, INetworkCallback callback) {
        doRequest(url, bodyJson,callback);
    }

    /**
     * 真正的请求
     * @param url
     * @param bodyJson
     * @param callback
     */
    private static void doRequest(final String url, String bodyJson, INetworkCallback callback) {
        HttpURLConnection conn = null;
        InputStream is = null;
        boolean delivered = false;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            // 如果没有请求体，则认为是Get请求
            if(bodyJson != null) {
                // The Content-Length must count bytes, not characters; for example, the body "{}"
                // gives data.length 2 and the header "2".
                byte[] data = bodyJson.getBytes();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                conn.setInstanceFollowRedirects(true);
                conn.setDoOutput(true);
                for (int i = 0; i < data.length; i++) {
                    conn.getOutputStream().write(data[i]);
                }
                conn.getOutputStream().flush();
            }else {
                // 设置请求方式为Get请求
                conn.setRequestMethod("GET");
                // Only GET requests get this 8000 ms connect timeout; a POST keeps the
                // connection's default timeout.
                conn.setConnectTimeout(8000);
            }
            // 获取响应结果
            is = conn.getInputStream();
            //转成string读取
            String response = readStream(is);
            // The body was already read above, so the status check only picks which callback
            // receives the same text.
            if(conn.getResponseCode() == 200) {
                if(callback != null) {
                    delivered = true;
                    callback.onSuccess(response);
                }
            }else {
                if(callback != null) {
                    delivered = true;
                    callback.onFailure(response);
                }
            }
        } catch (Exception e) {
            // Any exception raised before a callback was delivered is reported as the fixed text
            // "exception".
            e.printStackTrace();
            // delivered is already true when the exception came from onSuccess or onFailure, so
            // the callback is not invoked twice.
            if(callback != null && !delivered) {
                callback.onFailure("exception");
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform default charset; an empty body yields an empty string.
     */
    private static String readStream(InputStream is) {
        String content = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            content = bos.toString();
        } catch (Exception e) {
            // a failed read is passed on to the caller
            throw new RuntimeException(e);
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On a normal return content is never null, because a failed read leaves through the
        // rethrow instead.
        return content;
    }


}
