// Replacement for the config-center SDK's config files: one file per app key and group under the app's files
// directory (wswitch/<appKey>/<group>).
package com.taobao.wswitch.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

public class CCFileUtil {

    private static File fileOf(Context context, String appKey, String groupName) throws IOException {
        File dir = new File(new File(context.getFilesDir(), "wswitch"), URLEncoder.encode(String.valueOf(appKey), "UTF-8"));
        dir.mkdirs();
        return new File(dir, URLEncoder.encode(String.valueOf(groupName), "UTF-8"));
    }

    /**
     * Null when there is no file.
     */
    public static String read(Context context, String appKey, String groupName) {
        try {
            File file = fileOf(context, appKey, groupName);
            if (!file.isFile()) {
                return null;
            }
            InputStream in = new FileInputStream(file);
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
        } catch (IOException e) {
            LogUtil.Loge("CCFileUtil", "read failed", e);
            return null;
        }
    }

    public static boolean write(Context context, String appKey, String groupName, String content) {
        try {
            OutputStream out = new FileOutputStream(fileOf(context, appKey, groupName));
            try {
                out.write(String.valueOf(content).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            LogUtil.Loge("CCFileUtil", "write failed", e);
            return false;
        }
    }
}
