/*
 * Keeps the update flow's small shared state: one ignored md5 in private preferences, and one
 * downloaded package file. isIgnore compares an md5 with the stored one; clean drops both.
 */
package com.taobao.trip.merchant.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared pieces of the update flow: the ignored version (by md5), the download file, reading a
 * response.
 */
public class UpdateUtil {

    private static final String PREFS_NAME = "merchant_update";
    private static final String KEY_IGNORE = "ignore";

    /**
     * A null or empty md5 returns false before any lookup; otherwise it is true only when it
     * equals the value stored by setIgnore.
     */
    public static boolean isIgnore(Context context, String md5) {
        return !TextUtils.isEmpty(md5) && md5.equals(getPreferences(context).getString(KEY_IGNORE, ""));
    }

    /**
     * Only one md5 is kept, so each call overwrites the previous one; apply writes in the
     * background.
     */
    public static void setIgnore(Context context, String md5) {
        getPreferences(context).edit().putString(KEY_IGNORE, md5).apply();
    }

    /**
     * Called when no newer version exists: forgets the ignored version and deletes a downloaded
     * package.
     */
    public static void clean(Context context) {
        getPreferences(context).edit().remove(KEY_IGNORE).apply();
        File file = getApkFile(context);
        if (file.exists()) {
            file.delete();
        }
    }

    static File getApkFile(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is the fallback. The fixed name means a new download lands on the path that clean
        // deletes.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "update.apk");
    }

    /**
     * Reads to end of stream in 4 KB chunks and decodes all bytes as UTF-8 at once, so a
     * multi-byte character split across chunks stays intact. The stream is closed even when a read
     * throws.
     */
    public static String readString(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return output.toString("UTF-8");
        } finally {
            input.close();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
