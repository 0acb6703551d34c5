// Replacement for the config-center SDK's CDN download: fetches the refer with a plain HTTP GET when it is a URL;
// other refers name files of the config CDN, which is not reachable here (null, a failed download).
package com.taobao.wswitch.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CdnResourceUtil {

    public static String syncCdnResource(String refer, String scene) {
        if (refer == null || !(refer.startsWith("http://") || refer.startsWith("https://"))) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(refer).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.Loge("CdnResourceUtil", scene + " failed: " + refer, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
