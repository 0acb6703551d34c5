/*
 * Writes the monkey's log text, and a finish marker per mode, to external storage. When the class
 * loads, it builds a log file name from monkey_mode, map_id, the app version and the current time,
 * and creates the monkey directory and a fresh empty file there. Because of this, settings must be
 * loaded before this class is first touched, or the name is built from fallbacks. appendLog adds
 * one line per call to that file, but only while is_log_file reads as true. writeFinishFile writes
 * an error text into the app's own external files directory.
 */
package com.alibaba.androidimonkey.utils;

import android.os.Environment;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    public static transient volatile IpChange $ipChange;
    /**
     * Fixed when the class loads, so a process writes one log file, and later changes in
     * ConfigUtil do not rename it.
     */
    private static String logFilePath;

    static {
        ReportUtil.a(279487485);
        // With mode x, map m, version v1 and time 1700000000000, the name is
        // monkeyLog_x_m_v1_1700000000000.txt; a null value appears as the text null.
        String fileName = "monkeyLog_" + ConfigUtil.getValue("monkey_mode") + "_" + ConfigUtil.getValue("map_id") + "_" + ConfigUtil.getAppVersion() + "_" + System.currentTimeMillis() + ".txt";
        logFilePath = Environment.getExternalStorageDirectory() + File.separator + "monkey" + File.separator + fileName;
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "monkey" + File.separator);
        // mkdir creates only the monkey folder itself, not missing parents, and its result is
        // ignored.
        dir.mkdir();
        File file = new File(logFilePath);

        // An existing file with this name is deleted, so the run starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        try {
            boolean result = file.createNewFile();
            LogUtil.log("newFile：" + result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void appendLog(String log) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{log});
            return;
        }
        // The flag is read on every call, so setSetting can turn file logging on or off in
        // mid-run; it defaults to false.
        if (!ConfigUtil.getBoolean("is_log_file")) {
            return;
        }

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            File file = new File(logFilePath);
            // Creates the file again if it was removed after the class loaded.
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode keeps earlier text, and each entry is preceded by a line break, so the
            // file begins with an empty line.
            fileWriter = new FileWriter(file, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.newLine();//换行
            bufferedWriter.write(log);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Writes errorLog, in the platform default charset, to a file named finish_ plus the mode,
     * replacing any earlier file for that mode. A null errorLog fails after the file is opened, so
     * an empty file remains and the exception is only printed.
     */
    public static void writeFinishFile(String mode, String errorLog) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{mode, errorLog});
            return;
        }
        File file = AndroidiMonkey.getInstance().getApplication().getExternalFilesDir(null);
        File finishFile = new File(file, String.format("finish_%s", mode));
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(finishFile);
            outputStream.write(errorLog.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
