/*
 * Writes fuzz data to a single fuzzData.txt file in a disguiser folder on external storage,
 * replacing whatever the file held before. Method a forwards to saveToFile.
 */
package com.tmall.wireless.disguiser.util;

import android.os.Environment;
import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class FileUtil {

    static {
        ReportUtil.a(-760291597);
    }

    public static void a(String fuzzData) { saveToFile(fuzzData); }

    public static void saveToFile(String fuzzData) {
        // Nothing is written or logged unless external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            PrintStream printStream = null;
            Log.d("TMDisguiser", "Start to record fuzzData");
            File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator
                    + "disguiser" + File.separator
                    + "fuzzData.txt");
            // Creates the folder on first use; the file itself is created when FileOutputStream
            // opens it.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
                file = new File(file.getParentFile().getPath(), "fuzzData.txt");
            }
            try {
                // Append is false, so each call overwrites the file; println adds a line separator
                // after the data.
                printStream = new PrintStream(new FileOutputStream(file, false));
                printStream.println(fuzzData);
                Log.d("TMDisguiser", "End to record fuzzData");
            } catch (Exception e) {
                // Write failures are only printed and are never rethrown to the caller.
                e.printStackTrace();
            } finally {
                if (printStream != null) {
                    printStream.close();
                }
            }
        }
    }



}
