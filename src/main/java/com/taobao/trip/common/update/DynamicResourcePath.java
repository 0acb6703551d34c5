/*
 * Keeps two alternating working directories, dir1 and dir2 from PathWorker, selected by an index
 * stored in Preferences. With index 0, dir1 is the working directory and dir2 the backup; with
 * index 1 the roles swap. switchDir empties the current working directory and flips the index, so
 * the old backup becomes the working directory and the emptied one becomes the backup.
 */
package com.taobao.trip.common.update;

import android.content.Context;

import com.taobao.trip.common.util.Utils;

import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.context.StaticContext;

import java.io.File;

public class DynamicResourcePath {
    /**
     * The switch statements below test the literals 0 and 1, which equal these two constants.
     */
    public static final int WORK_IS_CV1 = 0;
    public static final int WORK_IS_CV2 = 1;

    private static int getCurrentDirIndex() {
        return Preferences.getInstance(StaticContext.getContext()).getUpdateServiceWorkingDirFlg();
    }

    /**
     * Copies the working directory's contents into the backup directory with Utils.copy and
     * returns its result.
     */
    public static boolean backupWorkingdirectory() {
        return Utils.copy(getWorkDir(), getBackupDir());
    }

    /**
     * For any stored index other than 0 or 1, both getBackupDir and getWorkDir return null.
     */
    public static String getBackupDir() {
        switch (getCurrentDirIndex()) {
            case 0:
                return PathWorker.getInstance().getDir2();
            case 1:
                return PathWorker.getInstance().getDir1();
            default:
                return null;
        }
    }

    public static String getDownloadDir() {
        return PathWorker.getInstance().getDownloadDir();
    }

    public static String getExtractDir() {
        return PathWorker.getInstance().getExtractDir();
    }

    public static String getWorkDir() {
        switch (getCurrentDirIndex()) {
            case 0:
                return PathWorker.getInstance().getDir1();
            case 1:
                return PathWorker.getInstance().getDir2();
            default:
                return null;
        }
    }

    /**
     * The synchronized modifier and the inner block both lock DynamicResourcePath.class. The new
     * index is saved only after the old working directory has been cleared and recreated. Any
     * exception is swallowed and shows up only as a false return.
     */
    public static synchronized boolean switchDir() {
        boolean switched = false;
        synchronized (DynamicResourcePath.class) {
            try {
                int currentDirIndex = getCurrentDirIndex();
                Context context = StaticContext.getContext();
                if (currentDirIndex == 0) {
                    Utils.delAllFile(getWorkDir());
                    new File(getWorkDir()).mkdir();
                    currentDirIndex = 1;
                } else {
                    Utils.delAllFile(getWorkDir());
                    new File(getWorkDir()).mkdir();
                    currentDirIndex = 0;
                }
                Preferences.getInstance(context).setUpdateServiceWorkingDirFlg(currentDirIndex);
                switched = true;
            } catch (Exception e) {
            }
        }
        return switched;
    }
}
