/*
 * Sends one blocking, form-encoded HTTP POST with HttpURLConnection and reports the result to a
 * callback. On HTTP 200 the callback gets the response body; otherwise it gets the status code or
 * the exception text. It runs on the calling thread, which for DartsNetManager is its executor
 * thread.
 */
package com.zenvelix.darts.net;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class DartsRequest {
    public void requestPost(String httpPostUrl, HashMap<String, String> params, DartsRequestCallBack callback) {
        HttpURLConnection conn = null;
        try {
            StringBuilder postData = new StringBuilder();
            int i = 0;
            // Pairs are joined with & in HashMap iteration order, which is unspecified. Only
            // values are URL-encoded and keys are written raw. For example, appId "x y" becomes
            // appId=x+y.
            for (String param : params.keySet()) {
                if (i > 0) {
                    postData.append("&");
                }
                postData.append(String.format("%s=%s", param, URLEncoder.encode(params.get(param), "utf-8")));
                i++;
            }
            String paramStr = postData.toString();
            URL url = new URL(httpPostUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.connect();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            writer.write(paramStr);
            writer.close();
            // Only 200 counts as success. Any other code, including other 2xx codes, goes to
            // onFailure.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                String response = readStream(inputStream);
                if (callback != null) {
                    // response is null if reading the stream failed, and DartsNetCallBack logs
                    // that as a failed upload.
                    callback.onResponse(response);
                }
                Log.e("DartsRequest", "requestPost success, result : " + response);
            } else {
                if (callback != null) {
                    callback.onFailure("response code : " + conn.getResponseCode());
                }
                Log.e("DartsRequest", "requestPost success failed, response code : " + conn.getResponseCode());
            }
            conn.disconnect();
        } catch (Exception e) {
            Log.e("DartsRequest", e.toString());
            if (callback != null) {
                callback.onFailure(e.toString());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks, then closes it. Returns null if any
     * read fails.
     */
    private String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                bo.write(buffer, 0, read);
            }
            bo.close();
            is.close();
            byte[] byteArray = bo.toByteArray();
            return new String(byteArray);
        } catch (Exception e) {
            Log.e("DartsRequest", e.toString());
            return null;
        }
    }
    /**
     * Both methods are called on whichever thread runs requestPost, and at most one of them fires
     * per request.
     */
    public interface DartsRequestCallBack {
        void onFailure(String result);
        void onResponse(String result);
    }
}
