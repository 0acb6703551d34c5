package com.zenvelix.android.so.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenvelix.android.so.ZenvelixSoContext;
import com.zenvelix.android.so.fremoter.FRemoterUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files of the so loader: the downloaded libraries, and the remote config persisted next to them.
 */
public class FileUtils {

    private static final String ROOT_DIR = "zenvelix_so";
    private static final String CONFIG_FILE = "so_config.json";

    private static File rootDir() {
        File dir = new File(ZenvelixSoContext.getContext().getFilesDir(), ROOT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Where downloaded libraries are stored, one file per library name.
     */
    public static File getSoLibsDir() {
        File dir = new File(rootDir(), "libs");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The directory the installed APK's native libraries are extracted to.
     */
    public static File getNativeSoLibsDir(String name) {
        Context context = ZenvelixSoContext.getContext();
        return new File(context.getApplicationInfo().nativeLibraryDir);
    }

    public static File loadSoFile(String name) {
        return new File(getSoLibsDir(), name);
    }

    public static String getFileMD5(String filePath) {
        return FRemoterUtils.getFileMD5(filePath);
    }

    /**
     * The persisted remote config, or null when none was written.
     */
    public static String readConfigFile() {
        File file = new File(rootDir(), CONFIG_FILE);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeConfigFile(String config) {
        File file = new File(rootDir(), CONFIG_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(config.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteConfigFile() {
        File file = new File(rootDir(), CONFIG_FILE);
        return !file.exists() || file.delete();
    }

    /**
     * The config bundled in the APK's assets, or null when there is none.
     */
    public static String readAssetConfigFile() {
        try (InputStream in = ZenvelixSoContext.getContext().getAssets().open(CONFIG_FILE)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a missing part
     * counts as 0 and an empty version is the oldest. Returns a negative number, zero or a positive
     * number as v1 is older than, equal to or newer than v2.
     */
    public static int compareVersion(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return TextUtils.isEmpty(v1) ? (TextUtils.isEmpty(v2) ? 0 : -1) : 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
