// Replacement for the carrier common library's HTTP client: posts the parameters as a JSON body with the given headers over HttpURLConnection, on the calling thread.
package com.cmic.tyrz_android_common.http;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpClient {

    public void post(String url, Map<String, Object> headers, Map<String, Object> params, HttpCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            JSONObject body = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    body.put(param.getKey(), param.getValue());
                }
            }
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
            }
            String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            if (callback != null) {
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(new HttpResponse(code, text));
                } else {
                    callback.onFailure(new HttpError(code, text));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(new HttpError(-1, String.valueOf(e.getMessage())));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
