/*
 * Reads and creates entries in a hidden .pns folder at the root of external storage, each gated on
 * a storage permission. getFirstChildName returns the name of one entry inside a .pns subfolder,
 * and createEntry makes a file or folder there, creating missing parent folders first. Both
 * rebuild the .pns path from Environment on each call instead of keeping it in a field.
 */
package com.pellalix.tools.logger.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.pellalix.tools.core.SupportJarUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件存储
 *
 */
public class FileStorage {
    private Context context;

    public FileStorage(Context context) {
        this.context = context;
    }

    /**
     * 存储是否可用
     */

    private boolean isStorageAvailable() {
        // A -1 result, Android's permission-denied value, blocks reading; any other result passes
        // this check.
        if (SupportJarUtils.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == -1) {
            return false;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory, ".pns");
        // Reading needs .pns to already exist as a folder; this check never creates it, unlike
        // createEntry.
        if (!file.isDirectory() || !file.exists()) {
            return false;
        }

        return true;
    }

    /**
     * 获取entry目录下的第一个元素
     *
     * @param entry 父目录
     * @return 第一个元素名称
     */
    public String getFirstChildName(String entry) {
        if (TextUtils.isEmpty(entry)) {
            return null;
        }
        if (!isStorageAvailable()) {
            return null;
        }

        File file = new File(Environment.getExternalStorageDirectory(), ".pns");
        File entryFile = new File(file, entry);
        if (!entryFile.exists() || !entryFile.isDirectory()) {
            return null;
        }
        // list() gives null on an I/O error and has no fixed order, so with several children the
        // one returned is not fixed.
        String[] children = entryFile.list();
        if (children != null && children.length > 0) {
            return children[0];
        }

        return null;
    }

    /**
     * 在指定目录下创建内容
     *
     * @param entry     相对于外部存储下 .pns 目录的相对目录名
     * @param name      内容名称
     * @param isDiretor 是否为目录
     * @return result     结果
     */
    public boolean createEntry(String entry, String name, boolean isDiretor) {
        boolean result = false;
        // A null or empty entry targets .pns itself; otherwise entry "a" gives .pns/a.
        String directory = TextUtils.isEmpty(entry) ? ".pns" : ".pns" + File.separator + entry;
        // Only the write permission is checked here; the mount state and the .pns folder checks of
        // isStorageAvailable are not applied.
        if (SupportJarUtils.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            return result;
        }
        File diretor = new File(Environment.getExternalStorageDirectory(), directory);
        if (!diretor.exists()) {
            if (!diretor.mkdirs()) {
                return result;
            }
        }
        File entryFile = new File(diretor, name);
        // An existing entry counts as success whether it is a file or a folder; isDiretor is not
        // compared against it.
        if (entryFile.exists()) {
            return true;
        }
        try {
            if (isDiretor) {
                result = entryFile.mkdirs();
            } else {
                result = entryFile.createNewFile();
            }
        } catch (IOException e) {
            // An I/O failure while creating leaves result false.
            e.printStackTrace();
        }

        return result;
    }
}
