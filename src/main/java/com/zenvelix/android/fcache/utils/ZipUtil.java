/*
 * Extracts a zip archive into a target directory. The archive can come from a file path, a byte
 * array or a stream. The path and byte-array overloads wrap their input in a stream and hand it to
 * the stream overload, which does all the work. Entries whose names contain "../", or whose
 * canonical path falls outside the canonical target directory, are skipped. Failures are logged
 * rather than thrown, and the result is false.
 */
package com.zenvelix.android.fcache.utils;

import com.zenvelix.android.fcache.log.FLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    public ZipUtil() {
    }

    /**
     * Returns false when either argument is null or the file cannot be opened. The opened stream
     * is closed by the stream overload.
     */
    public static boolean unzip(String zipPath, String targetDir) {
        if (zipPath != null && targetDir != null) {
            try {
                FileInputStream inputStream = new FileInputStream(zipPath);
                return unzip((InputStream)inputStream, targetDir);
            } catch (FileNotFoundException e) {
                ThrowableExtension.a(e);
            }
        }

        return false;
    }

    public static boolean unzip(byte[] data, String targetDir) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        return unzip((InputStream)inputStream, targetDir);
    }

    /**
     * Once past the null check, this method closes the given stream in every case, so callers must
     * not reuse it.
     */
    public static boolean unzip(InputStream inputStream, String targetDir) {
        if (inputStream != null && targetDir != null) {
            // Entry names are appended directly to targetDir, so the slash is needed:
            // "/data/cache" + "a.js" would otherwise become "/data/cachea.js".
            if (!targetDir.endsWith("/")) {
                targetDir = targetDir + "/";
            }

            ZipInputStream zipInputStream = null;
            FileOutputStream out = null;

            try {
                zipInputStream = new ZipInputStream(inputStream);
                // The canonical form resolves "." and ".." segments, so isWithinDir compares paths
                // in the same form.
                String canonicalTargetDir = new File(targetDir).getCanonicalPath();
                byte[] buffer = new byte[1024];
                StringBuffer nameBuffer = new StringBuffer(200);

                // The outer loop body runs only once: the inner loop drains every entry, then true
                // is returned.
                while(true) {
                    ZipEntry zipEntry;
                    while((zipEntry = zipInputStream.getNextEntry()) != null) {
                        nameBuffer.setLength(0);
                        nameBuffer.append(zipEntry.getName());
                        // entries that try to leave the target directory are skipped
                        if (!nameBuffer.toString().contains("../")) {
                            File zipEntryFile = new File(targetDir + nameBuffer.toString());
                            nameBuffer.delete(0, nameBuffer.length());
                            // Entries that resolve outside the target are skipped silently instead
                            // of failing the whole extraction.
                            if (!isWithinDir(canonicalTargetDir, zipEntryFile)) {
                                continue;
                            }
                            if (zipEntry.isDirectory()) {
                                zipEntryFile.mkdirs();
                            } else {
                                // The parent is never null here because every path starts with
                                // targetDir.
                                if (!zipEntryFile.getParentFile().exists()) {
                                    zipEntryFile.getParentFile().mkdirs();
                                }

                                // FileOutputStream truncates an existing file, so earlier
                                // extractions are overwritten.
                                out = new FileOutputStream(zipEntryFile);

                                int readLen;
                                // The read stops at the end of the current entry, so each file
                                // gets only its own bytes.
                                while((readLen = zipInputStream.read(buffer, 0, 1024)) > 0) {
                                    out.write(buffer, 0, readLen);
                                }

                                out.close();
                            }
                        }
                    }

                    return true;
                }
            } catch (Exception e) {
                // Any exception, including one from getCanonicalPath, ends extraction here. Files
                // already written stay on disk.
                FLog.e("unzip", "unzip: IOException:" + e.getMessage());
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }

                    if (zipInputStream != null) {
                        zipInputStream.close();
                    }

                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeException) {
                    FLog.e("unzip", "close Stream Exception:" + closeException.getMessage());
                }

            }
        }

        return false;
    }

    /**
     * Equality lets the directory itself count as inside. The separator-terminated prefix stops
     * "/data/cache2/x" from matching "/data/cache".
     */
    private static boolean isWithinDir(String canonicalDir, File file) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = canonicalDir.endsWith(File.separator) ? canonicalDir : canonicalDir + File.separator;
        return path.equals(canonicalDir) || path.startsWith(prefix);
    }
}
