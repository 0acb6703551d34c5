/*
 * Copies single assets or whole asset directory trees from the application's packaged assets onto
 * the file system, and opens or probes single assets. copyResource asks isAssetDirectory which way
 * to go, and copyDirFromAsset recurses through the same pair for each entry. Copy steps report
 * failure as false rather than throwing, logging the exception through UniApi's logger. Each call
 * fetches the AssetManager afresh from StaticContext's Application.
 */
package com.taobao.trip.common.update;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.bridge.TwoStringAppender;
import app.bridge.PrefixedBuilderFactory;

public class AssetUtil {
    /**
     * An IOException on close is only logged, so cleanup paths can call this without a nested try
     * block.
     */
    private static void closeStream(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
        }
    }

    /**
     * The target directory is made with mkdir, not mkdirs, so its parent must already exist; both
     * copyResource overloads create it first. The copy stops at the first child that fails and
     * returns false; children copied before that stay on disk.
     */
    private static boolean copyDirFromAsset(String assetPath, File file) {
        if (!file.exists()) {
            if (!file.mkdir()) {
                return false;
            }
        }
        try {
            String[] list = getAssetManager().list(assetPath);
            for (String name : list) {
                // The child asset path is built from assetPath, File.separator and the entry name;
                // the matching target file is resolved by name under file.
                String childPath = TwoStringAppender.appendTwo(PrefixedBuilderFactory.newBuilder(assetPath), File.separator, name);
                File childFile = new File(file, name);
                if (isAssetDirectory(childPath)) {
                    if (!copyDirFromAsset(childPath, childFile)) {
                        return false;
                    }
                } else if (!copyFileFromAsset(childPath, childFile)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return false;
        }
    }

    /**
     * AssetManager.list is used as the test, so only a path with at least one entry counts as a
     * directory. An empty asset directory and a plain file both return false and take the file
     * branch. Any exception also yields false.
     */
    private static boolean isAssetDirectory(String assetPath) {
        boolean isDirectory = false;
        AssetManager assetManager = getAssetManager();
        try {
            String[] list = assetManager.list(assetPath);
            if (list.length > 0) {
                isDirectory = true;
            }
            return isDirectory;
        } catch (FileNotFoundException e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return false;
        } catch (IOException e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return false;
        } catch (Exception e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return false;
        }
    }

    /**
     * Any existing target is deleted and then created anew; the method returns false if either
     * step fails or the asset cannot be opened.
     */
    public static boolean copyFileFromAsset(String assetPath, File file) {
        if (file.exists() && !file.delete()) {
            return false;
        }
        try {
            if (!file.createNewFile()) {
                return false;
            }
            InputStream inputStream = getInputStream(assetPath);
            if (inputStream == null) {
                return false;
            }
            FileOutputStream fileOutputStream = null;
            try {
                // The data is copied in 1024-byte chunks. read returns -1 at end of stream, and a
                // 0 is also treated as the end.
                byte[] buffer = new byte[1024];
                fileOutputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                closeStream(inputStream);
                return true;
            } catch (IOException e) {
                closeStream(inputStream);
                if (fileOutputStream != null) {
                    closeStream(fileOutputStream);
                }
                file.delete();
                UniApi.getLogger().w("AssetUtil", e.toString());
                return false;
            }
        } catch (IOException e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return false;
        }
    }

    /**
     * Missing parent directories are created, but the result of mkdirs is ignored here. A failure
     * to create them surfaces later as false from the copy step.
     */
    public static boolean copyResource(String assetPath, String targetPath) {
        File file = new File(targetPath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return isAssetDirectory(assetPath) ? copyDirFromAsset(assetPath, file) : copyFileFromAsset(assetPath, file);
    }

    /**
     * Falls back to the Application's base context when getApplicationContext returns null.
     */
    public static AssetManager getAssetManager() {
        Application application = StaticContext.getApplication();
        Context applicationContext = application.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = application.getBaseContext();
        }
        return applicationContext.getAssets();
    }

    /**
     * Returns null instead of throwing when the asset is missing or cannot be read, so callers
     * must null-check, as copyFileFromAsset does.
     */
    public static InputStream getInputStream(String assetPath) {
        AssetManager assetManager = getAssetManager();
        try {
            return assetManager.open(assetPath);
        } catch (FileNotFoundException e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return null;
        } catch (IOException e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return null;
        } catch (Exception e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return null;
        }
    }

    public static boolean isFileExists(String fileName) {
        AssetManager am = getAssetManager();
        try {
            //这里只想判断资源中有没有这个文件，不想对文件做其他操作，直接关闭
            InputStream is = am.open(fileName);
            if (is != null) {
                closeStream(is);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            UniApi.getLogger().w("AssetUtil", e.toString());
            return false;
        }
    }

    /**
     * Unlike the String overload, this returns false when a missing parent cannot be created. file
     * must have a parent path, because getParentFile() is dereferenced without a check.
     */
    public static boolean copyResource(String assetPath, File file) {
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            return false;
        }
        return isAssetDirectory(assetPath) ? copyDirFromAsset(assetPath, file) : copyFileFromAsset(assetPath, file);
    }
}
