/*
 * Reads the comment stored at the end of a zip archive, caches the app's own APK comment parsed as
 * JSON per package name, and extracts zip contents either into a directory or, for one named
 * entry, into memory. getPackageComment resolves the installed package's source path and passes it
 * to getComment, which scans backwards for the end-of-central-directory record. The unzip
 * overloads funnel file paths and byte arrays into the InputStream version, and the readZipFile
 * overloads do the same for single-entry reads. Each public method first checks $ipChange; when it
 * is set, the method forwards its signature string and arguments to ipc$dispatch and returns that
 * result instead of running its own body.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * 解压zip 存储路径Utils类
 *
 */
public class ZipUtils {
    /**
     * When non-null, every method below delegates to this object instead of running its local
     * logic; each call reads it once into a local, so one call never mixes both paths.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(324229456);
    }

    /**
     * Keyed by package name; once a package has an entry, even an empty JSONObject stored after a
     * failure, this class never recomputes it for the life of the process.
     */
    private static final Map<String, JSONObject> packageCommentCache = new ConcurrentHashMap<String, JSONObject>();

    public static final JSONObject getPackageComment(Context context) {
        JSONObject json = null;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            json = (JSONObject) ipChange.ipc$dispatch("getPackageComment.(Landroid/content/Context;)Lorg/json/JSONObject;",
                    new Object[]{context});
        } else {
            String pkg = context.getPackageName();
            // Lock-free first lookup; the map is concurrent, so this read needs no lock.
            json = (JSONObject) packageCommentCache.get(pkg);
            if (json == null) {
                synchronized (packageCommentCache) {
                    // Checked again under the lock so that two threads that both missed above do
                    // not both read the APK; the second thread finds the first one's result.
                    json = (JSONObject) packageCommentCache.get(pkg);
                    if (json == null) {
                        try {
                            PackageInfo pi = context.getPackageManager().getPackageInfo(
                                    context.getPackageName(), PackageManager.GET_META_DATA);

                            // sourceDir is the installed APK path, which is itself a zip, so its
                            // archive comment is read.
                            String comment = getComment(pi.applicationInfo.sourceDir);
                            // An empty or null comment leaves json null; text that is not valid
                            // JSON throws, is logged below and also leaves json null.
                            if (!TextUtils.isEmpty(comment))
                                json = new JSONObject(comment);
                        } catch (Exception e) {
                            android.util.Log.w("StackTrace", e);
                        }

                        // A failure is cached as an empty object, so callers never get null and
                        // the APK is not scanned again.
                        if (json == null)
                            json = new JSONObject();

                        packageCommentCache.put(pkg, json);
                    }
                }
            }
        }
        return json;
    }

    /**
     * 获取一个zip文件的comments
     *
     * @param zipFile
     * @return
     */
    public static String getComment(String zipFile) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getComment.(Ljava/lang/String;)Ljava/lang/String;",
                    new Object[]{zipFile});
        } else {
            RandomAccessFile r = null;
            try {
                r = new RandomAccessFile(zipFile, "r");
                long fileLength = r.length();
                // The end-of-central-directory record is 22 bytes long without its comment, so its
                // signature can start no later than 22 bytes before the end.
                long scanOffset = fileLength - 22;
                if (scanOffset < 0) {
                    throw new ZipException("File too short to be a zip file: " + r.length());
                }

                // The trailing comment holds at most 65535 bytes, so the record cannot start
                // further back than this; e.g. a 1000-byte file gives scanOffset 978 and
                // stopOffset -64558, which is clamped to 0.
                long stopOffset = scanOffset - 65536;
                if (stopOffset < 0) {
                    stopOffset = 0;
                }

                while (true) {
                    r.seek(scanOffset);
                    // The signature is stored little-endian while readInt reads big-endian, so the
                    // bytes are reversed before comparing.
                    if (Integer.reverseBytes(r.readInt()) == 0x06054b50) {
                        break;
                    }

                    // Moves back one byte per try, so the match nearest the end of the file wins.
                    scanOffset--;
                    if (scanOffset < stopOffset) {
                        throw new ZipException("EOCD not found; not a zip file?");
                    }
                }

                // readInt left the file pointer just after the 4-byte signature, so these 18 bytes
                // are the rest of the fixed record.
                byte[] eocdBuf = new byte[18];
                r.readFully(eocdBuf);
                // The comment length is the little-endian 16-bit field in the last two record
                // bytes; e.g. bytes 0x2A then 0x01 give 42 + 256 = 298.
                int commentLen = ((eocdBuf[16] & 0xff) | ((eocdBuf[17] & 0xff) << 8));
                if (commentLen > 0) {
                    byte[] commentBytes = new byte[commentLen];
                    // The comment directly follows the fixed record, where the pointer now sits; a
                    // truncated file makes readFully throw, which is logged and yields null.
                    r.readFully(commentBytes);

                    // Decoded as UTF-8; invalid byte sequences become replacement characters
                    // instead of failing.
                    String comment = new String(commentBytes, "UTF-8");
                    return comment;
                }
            } catch (Exception e) {
                android.util.Log.w("StackTrace", e);
            } finally {
                if (r != null)
                    try {
                        r.close();
                    } catch (IOException e) {
                        android.util.Log.w("StackTrace", e);
                    }
            }
            // Reached when the comment length is zero or any step failed, e.g. a file shorter than
            // 22 bytes or no signature within range.
            return null;
        }
    }


    public static boolean unzip(String zipFilePath, String descDir) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("unzip.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{zipFilePath, descDir})).booleanValue();
        } else if (zipFilePath == null || descDir == null) {
            return false;
        } else {
            try {
                // The InputStream overload closes this stream in its finally block.
                return unzip(new FileInputStream(zipFilePath), descDir);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }


    public static boolean unzip(byte[] data, String descDir) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("unzip.([BLjava/lang/String;)Z", new Object[]{data, descDir})).booleanValue();
        } else {
            // There is no null check here; a null array throws NullPointerException from the
            // stream constructor.
            return unzip(new ByteArrayInputStream(data), descDir);
        }
    }


    public static boolean unzip(InputStream zipIn, String descDir) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("unzip.(Ljava/io/InputStream;Ljava/lang/String;)Z", new Object[]{zipIn, descDir})).booleanValue();
        } else if (zipIn == null || descDir == null) {
            return false;
        } else {
            // Lets plain concatenation with entry names produce paths inside the folder, e.g.
            // "/data/x" and "a/b.txt" give "/data/x/a/b.txt".
            if (!descDir.endsWith("/"))
                descDir += "/";
            FileOutputStream out = null;
            ZipInputStream zipStream = null;
            try {
                zipStream = new ZipInputStream(zipIn);
                byte[] b = new byte[1024];
                StringBuffer nameBuffer = new StringBuffer(200);
                while (true) {
                    int len;
                    ZipEntry ze = zipStream.getNextEntry();
                    if (ze == null) break;
                    nameBuffer.delete(0, nameBuffer.length());
                    nameBuffer.append(ze.getName());
                    // Any entry whose name contains "../" is skipped without failing the rest of
                    // the extraction.
                    if (nameBuffer.toString().contains("../")) {
                        continue; // contain "../" in zip entry name,mybe attack
                    }
                    File file = new File(descDir + nameBuffer.toString());
                    if (ze.isDirectory()) {
                        file.mkdirs();
                    } else {
                        // File entries may arrive before their directory entries, or without them,
                        // so parent folders are created on demand.
                        if (!file.getParentFile().exists())
                            file.getParentFile().mkdirs();
                        out = new FileOutputStream(file);
                        // read returns data only for the current entry and -1 at its end, so this
                        // loop copies exactly one entry.
                        while ((len = zipStream.read(b, 0, 1024)) > 0) {
                            out.write(b, 0, len);
                        }
                        out.close();
                    }
                }
            } catch (Exception e) {
                // Any failure stops the remaining entries and returns false; files already written
                // stay on disk.
                TLog.e("unzip", "unzip: IOException:" + e.getMessage(), e);
                return false;
            } finally {
                try {
                    if (out != null) out.close();
                    if (zipStream != null) zipStream.close();
                    // The caller's stream is closed too, so it cannot be reused after this call.
                    if (zipIn != null) zipIn.close();
                } catch (IOException e) {
                    TLog.e("unzip", "close Stream Exception:" + e.getMessage());
                }
            }
            // Also true for an empty archive or when every entry was skipped.
            return true;
        }
    }

    public static InputStream readZipFile(String zipFileString, String inZipFile) {
        InputStream in = null;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            in = (InputStream) ipChange.ipc$dispatch("readZipFile.(Ljava/lang/String;Ljava/lang/String;)Ljava/io/InputStream;", new Object[]{zipFileString, inZipFile});
        } else {
            // A missing file leaves in null, so null is returned; otherwise the stream overload
            // consumes and closes the file stream.
            try {
                in = new FileInputStream(zipFileString);
                in = readZipFile(in, inZipFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return in;
    }


    public static InputStream readZipFile(InputStream in, String inZipFilePath) {
        InputStream inputStream = null;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            inputStream = (InputStream) ipChange.ipc$dispatch("readZipFile.(Ljava/io/InputStream;Ljava/lang/String;)Ljava/io/InputStream;", new Object[]{in, inZipFilePath});
        } else if (in == null || inZipFilePath == null) {
            return null;
        } else {
            ZipInputStream zin = null;
            ByteArrayOutputStream out = null;
            try {
                zin = new ZipInputStream(in);
                ZipEntry entry = null;
                while ((entry = zin.getNextEntry()) != null) {
                    // Names must match exactly, including any folder prefix such as "res/a.json";
                    // directory entries are never returned.
                    if (entry.isDirectory() || !TextUtils.equals(inZipFilePath, entry.getName())) {
                        continue;
                    }

                    out = new ByteArrayOutputStream();
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = zin.read(b, 0, 1024)) > 0) {
                        out.write(b, 0, len);
                    }
                    out.close();
                    // The whole entry is buffered in memory, so the returned stream stays readable
                    // after the finally block closes the zip stream.
                    return new ByteArrayInputStream(out.toByteArray());

                }
            } catch (Exception e) {
                // Errors are logged and the method falls through to return null.
                TLog.e("unzip", "unzip: IOException:" + e.getMessage(), e);
            } finally {
                try {
                    if (out != null)
                        out.close();
                    if (zin != null)
                        zin.close();
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    TLog.e("unzip", "close Stream Exception:" + e.getMessage());
                }
            }
        }
        // On the local path this is null, meaning no entry matched or an error occurred; only the
        // dispatch path sets it.
        return inputStream;
    }
}
