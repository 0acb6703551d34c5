// Replacement for the monkey tool's HTTP sender: sends the request with java.net and returns the response body.
package com.alibaba.androidimonkey.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class UTRestHttpUtils {

    private static final String BOUNDARY = "GUID-monkey-boundary";

    /**
     * method 2 posts params as multipart/form-data (byte[] values as file parts, others as text);
     * any other method sends a GET. Returns the body, or null on an error or a non-2xx reply.
     */
    public static byte[] sendRequest(int method, String url, Map<String, Object> params, boolean gzip) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.setUseCaches(false);
            if (gzip) {
                conn.setRequestProperty("Accept-Encoding", "gzip");
            }
            if (method == 2) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                OutputStream out = new DataOutputStream(conn.getOutputStream());
                if (params != null) {
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        Object value = entry.getValue();
                        StringBuilder head = new StringBuilder();
                        head.append("--").append(BOUNDARY).append("\r\n");
                        if (value instanceof byte[]) {
                            head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                                    .append("\"; filename=\"").append(entry.getKey()).append("\"\r\n");
                            head.append("Content-Type: application/octet-stream\r\n\r\n");
                            out.write(head.toString().getBytes("UTF-8"));
                            out.write((byte[]) value);
                        } else {
                            head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
                            out.write(head.toString().getBytes("UTF-8"));
                            out.write(String.valueOf(value).getBytes("UTF-8"));
                        }
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                out.flush();
                out.close();
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w("UTRestHttpUtils", "http status " + code + " for " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toByteArray();
        } catch (Exception e) {
            Log.w("UTRestHttpUtils", "request failed: " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
