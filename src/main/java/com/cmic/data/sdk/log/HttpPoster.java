/*
 * Posts one JSON log to an HTTPS endpoint and turns the reply into an integer result. The headers
 * carry the app id, the trace id and a fresh timestamp. A JSON reply may carry a configlist that
 * replaces the stored log URLs in TYRZDataAgent.store, which EventTask reads on its next send.
 */
package com.cmic.data.sdk.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class HttpPoster {


    /**
     * Returns the server's resultcode only when the response code is 200; every other outcome,
     * including exceptions, gives the default 2. For example, a 200 reply of {"resultcode":"1"}
     * returns 1, which EventTask treats as success, while a reply without resultcode returns 2.
     */
    protected static int postLog(String path, String traceId, String log) {
        URL url = null;
        HttpsURLConnection httpsURLConnection = null;
        byte[] bytes = null;
        OutputStream out = null;
        int res = 2;
        try {
            url = new URL(path);
            // The cast requires an https URL. A plain http URL yields a connection that fails the
            // cast, which is caught below, and the method returns 2.
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setReadTimeout(10000);// 设置超时时间

            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setUseCaches(false);
            httpsURLConnection.setRequestMethod("POST");// 设置以POST方式

            // Content-length counts UTF-8 bytes, not characters, so it matches what is written.
            bytes = log.getBytes("UTF-8");
            httpsURLConnection.setRequestProperty("Content-length", "" + bytes.length);
            httpsURLConnection.setRequestProperty("Content-Type", "application/json");
            httpsURLConnection.setRequestProperty("Charset", "UTF-8");
            httpsURLConnection.addRequestProperty("interfaceVersion", "2.0");
            httpsURLConnection.addRequestProperty("appId", SdkState.getAppId());
            httpsURLConnection.addRequestProperty("traceId", traceId);
            String timeStamp = DeviceUtils.getTimestamp();
            httpsURLConnection.addRequestProperty("timestamp", timeStamp);
            httpsURLConnection.setRequestProperty("protocolVersion", "1.0");
            out = httpsURLConnection.getOutputStream();
            out.write(bytes, 0, bytes.length);
            out.flush();
            out.close();

            BufferedReader reader = null;
            String line = null;
            // For an error status getInputStream throws, so the result stays 2.
            reader = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
            StringBuffer buffer = new StringBuffer("");

            while ((line = reader.readLine()) != null) {
                buffer.append(new String(line.getBytes(), "utf-8"));
            }

            String line11 = buffer.toString();
            // The body must be a JSON object; anything else throws and leaves the result at 2.
            JSONObject json = new JSONObject(line11);
            if (json.has("configlist")) {
                JSONObject configList = json.getJSONObject("configlist");
                // A configlist missing either key stores "" for it, and EventTask then falls back
                // to its default URL.
                TYRZDataAgent.store.put("postsyslogURL", configList.optString("postsyslogURL", ""));
                TYRZDataAgent.store.put("posteventlogURL", configList.optString("posteventlogURL", ""));
            }

            reader.close();
            httpsURLConnection.disconnect();
            if (200 == httpsURLConnection.getResponseCode()) {
                // A non-numeric resultcode throws NumberFormatException, which is caught below, so
                // the result stays 2.
                res = Integer.parseInt(json.optString("resultcode", String.valueOf(2)));
            }

        } catch (IOException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        } finally {
            // Cleanup runs on every path, and failures to close or disconnect are ignored.
            if (httpsURLConnection != null) {
                try {
                    httpsURLConnection.getInputStream().close();
                } catch (Exception e) {
                    e.toString();
                }
                try {
                    httpsURLConnection.disconnect();
                } catch (Exception e) {
                    e.toString();
                }
            }
        }

        return res;
    }

}
