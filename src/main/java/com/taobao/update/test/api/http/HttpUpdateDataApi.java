/*
 * Downloads a test update document over HTTP and wraps it as TestData. The TestData keeps the raw
 * text and, when present, the bundle update parsed from data.bundleUpdate. downloadContent returns
 * the body only for a 200 reply, an empty string for any other status, and null on any exception.
 */
package com.taobao.update.test.api.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.utils.UpdateUtils;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUpdateDataApi {

    public TestData fetchUpdateData(String url) {
        String respone = downloadContent(url);
        // The empty string from a non-200 reply and the null from a failure both end here with
        // null, which BundleUpdateAction reports as a failed first step.
        if (TextUtils.isEmpty(respone)) {
            return null;
        }
        TestData testData = new TestData();
        testData.raw = respone;
        // Parse errors are swallowed, so malformed JSON still returns TestData with raw set and
        // bundleUpdate null.
        try {
            JSONObject jsonObject = JSON.parseObject(respone);
            if (jsonObject.getJSONObject("data") != null && jsonObject.getJSONObject("data").getJSONObject("bundleUpdate") != null) {
                testData.bundleUpdate = UpdateUtils.fromJson(jsonObject.getJSONObject("data").getJSONObject("bundleUpdate"), BundleUpdateData.class);
            }
        } catch (Throwable e) {
        }
        return testData;
    }

    private String downloadContent(String url) {
        HttpURLConnection urlConnection = null;

        try {
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Only the connect timeout is set here; no read timeout is configured.
            urlConnection.setConnectTimeout(5000);
            urlConnection.connect();

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // The body is collected in 1024-byte chunks and decoded as UTF-8 only after the
                // whole stream has been read.
                while (-1 != (len = urlConnection.getInputStream().read(buffer))) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byte[] updatedData = byteArrayOutputStream.toByteArray();
                String s = new String(updatedData, "UTF-8");
                return s;
            }
            return "";
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on every exit, including the early returns above.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
