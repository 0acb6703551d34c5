/*
 * Static helpers: zip extraction into a directory that skips entries resolving outside it, a
 * canonical-path containment test also used by the sandbox handler, and the timestamp format for
 * login info.
 */
package com.taobao.trip.coeus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.bridge.PrefixedBuilderFactory;
import app.bridge.SubstringHelper;
import app.bridge.TwoStringAppender;

public class CoeusUtils {

    /**
     * Entries are read in sequence from one stream. For each file entry, bytes are copied until
     * the stream signals the end of that entry. Escaping entries are skipped rather than treated
     * as errors.
     */
    public static void unzip(String zipFilePath, String destFileDir) throws Exception {
        ZipInputStream inputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            File destDir = new File(destFileDir);
            ZipEntry entry;
            String name;
            while ((entry = inputStream.getNextEntry()) != null) {
                name = entry.getName();
                if (entry.isDirectory()) {
                    name = SubstringHelper.substringFromEnd(name, -1, 0);
                    File folder = new File(TwoStringAppender.appendTwo(PrefixedBuilderFactory.newBuilder(destFileDir), File.separator, name));
                    if (!isInsideDir(destDir, folder)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(TwoStringAppender.appendTwo(PrefixedBuilderFactory.newBuilder(destFileDir), File.separator, name));
                    if (!isInsideDir(destDir, file)) {
                        continue;
                    }
                    if (!file.exists()) {
                        // Parent folders are created because an archive can list a file before, or
                        // without, its directory entry.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // An existing file is truncated and overwritten with the entry's bytes.
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buf = new byte[1024];
                        while ((len = inputStream.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
        } finally {
            inputStream.close();
        }
    }

    static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // The trailing separator stops a sibling that shares the prefix from passing. With base
        // "/data/app", "/data/app2/x" fails and "/data/app/x" passes. The base itself also counts
        // as inside.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public static String formatDate(Date date) {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state. It
        // uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = format.format(date);
        return dateStr;
    }

}
