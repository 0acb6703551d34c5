/*
 * Static helpers for files and streams: reading streams and files into bytes or text, writing
 * bytes or streams to files, copying, renaming and deleting trees, and finding extensions, MIME
 * types, MD5 digests and sizes. copyStream does the byte copying for readBytes, writeStreamToFile
 * and copyPath, while fileExists, deleteRecursively and closeSilently support most other methods.
 * Most I/O failures are logged and reported as null or false; copyStream and the overloads that
 * take an encoding name can throw. Most methods first hand the call to ipc$dispatch when $ipChange
 * is set; the short wrappers near the end have no such check.
 */
package mivevan.android.common.utils;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FileUtil {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1374570995);
    }

    /**
     * Tag for the Log.e calls; the Log.w calls use the fixed tag "StackTrace" instead.
     */
    private static final String logTag = FileUtil.class.getSimpleName();

    public static byte[] readBytes(InputStream is) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (byte[]) ipChange.ipc$dispatch("a.(Ljava/io/InputStream;)[B", new Object[]{is});
        } else if (is == null) {
            // A null stream gives null without allocating a buffer.
            return null;
        } else {
            byte[] bytes = null;
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // copyStream stops when read returns 0 or less, so an empty stream gives a
                // zero-length array, not null. The caller's stream stays open; only the byte
                // buffer is closed.
                copyStream(is, baos);
                bytes = baos.toByteArray();
            } catch (Throwable e) {
                Log.e(logTag, "streamToByte error", e);
            } finally {
                closeSilently(baos);
            }
            return bytes;
        }
    }

    public static String readString(InputStream is) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.(Ljava/io/InputStream;)Ljava/lang/String;", new Object[]{is});
        } else if (is == null) {
            return null;
        } else {
            byte[] bytes = readBytes(is);
            // Decodes with the platform default charset; a failed read gives null rather than an
            // empty string. Unlike readBytes, this overload closes the stream.
            String string = bytes == null ? null : new String(bytes);
            closeSilently((Closeable) is);
            return string;
        }
    }

    public static String readString(InputStream is, String encoding) throws UnsupportedEncodingException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/io/InputStream;Ljava/lang/String;)Ljava/lang/String;", new Object[]{is, encoding});
        } else if (is == null) {
            return null;
        } else {
            // An unknown encoding name makes new String throw UnsupportedEncodingException to the
            // caller, after the bytes are read and before the close below.
            String string = new String(readBytes(is), encoding);
            closeSilently((Closeable) is);
            return string;
        }
    }

    public static String readFileText(String filePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{filePath});
        } else {
            try {
                // The default charset's name always resolves, so the catch is not expected to run.
                return readFileText(filePath, Charset.defaultCharset().name());
            } catch (UnsupportedEncodingException shouldNeverHappen) {
                Log.w("StackTrace", shouldNeverHappen);
                return null;
            }
        }
    }

    public static String readFileText(String filePath, String encoding) throws UnsupportedEncodingException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{filePath, encoding});
        } else if (!fileExists(filePath)) {
            return null;
        } else {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(filePath));
            } catch (Exception e) {
                // If opening fails, bis stays null and readString returns null for it.
                Log.w("StackTrace", e);
            }
            return readString(bis, encoding);
        }
    }

    public static boolean writeBytesToFile(byte[] bytes, File file) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.([BLjava/io/File;)Z", new Object[]{bytes, file})).booleanValue();
        } else if (bytes == null || file == null) {
            return false;
        } else {
            // Any existing file is deleted first, so the result holds only the new bytes; a null
            // argument returns false without touching the disk.
            if (file.exists()) {
                file.delete();
            }
            boolean success = false;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.flush();
                // success is set only after both write and flush finish, so any exception leaves
                // it false.
                success = true;
            } catch (Throwable t) {
                Log.e(logTag, "write file error", t);
            } finally {
                closeSilently(fos);
            }
            return success;
        }
    }

    public static boolean writeStreamToFile(InputStream is, File file) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/io/InputStream;Ljava/io/File;)Z", new Object[]{is, file})).booleanValue();
        } else if (is == null || file == null) {
            return false;
        } else {
            // The input stream is closed in the finally block as well as the file, so the caller
            // cannot reuse is after this call.
            if (file.exists()) {
                file.delete();
            }
            boolean success = false;
            FileOutputStream fos = null;
            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                // The result is copyStream's, which is true once the whole stream has been copied
                // and flushed.
                success = copyStream(is, fos);
            } catch (Throwable t) {
                Log.e(logTag, "write file error", t);
            } finally {
                closeSilently(fos);
                closeSilently((Closeable) is);
            }
            return success;
        }
    }

    public static boolean closeSilently(Closeable c) {
        IpChange ipChange = $ipChange;
        boolean closed = false;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/io/Closeable;)Z", new Object[]{c})).booleanValue();
        }
        // Returns true only when close finishes without an exception; null returns false.
        if (c != null) {
            try {
                c.close();
                closed = true;
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        return closed;
    }

    public static boolean makeDirs(String directoryPath, boolean clearIfFileExists) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Z)Z", new Object[]{directoryPath, new Boolean(clearIfFileExists)})).booleanValue();
        }
        File file = new File(directoryPath);
        // A regular file at the path would stop mkdirs. With clearIfFileExists it is deleted
        // first; otherwise the method returns false.
        if (fileExists(directoryPath) && !isDirectory2(directoryPath)) {
            if (clearIfFileExists) {
                deleteRecursively(file);
            } else {
                return false;
            }
        }
        try {
            file.mkdirs();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        // The result depends on existence rather than on mkdirs, so a directory that already
        // exists gives true.
        return file.exists();
    }

    public static boolean deletePath(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Z", new Object[]{path})).booleanValue();
        }
        // A null or empty path gives false; a path that does not exist gives true through
        // deleteRecursively.
        return TextUtils.isEmpty(path) ? false : deleteRecursively(new File(path));
    }

    public static boolean renameFile(String fromFile, String toFile) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("b.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{fromFile, toFile})).booleanValue();
        }
        // By default an existing destination is not replaced.
        return renameFile(fromFile, toFile, false);
    }

    public static boolean renameFile(String fromFile, String toFile, boolean clearIfFileExists) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Z)Z", new Object[]{fromFile, toFile, new Boolean(clearIfFileExists)})).booleanValue();
        } else if (TextUtils.isEmpty(fromFile) || TextUtils.isEmpty(toFile)) {
            return false;
        } else {
            if (!fileExists(fromFile)) {
                return false;
            }
            // An existing target stops the rename unless clearIfFileExists is set, in which case
            // the whole target tree is removed first.
            if (fileExists(toFile)) {
                if (!clearIfFileExists) {
                    return false;
                }
                deletePath(toFile);
            }
            try {
                // renameTo reports failure by returning false, which is passed through; the catch
                // turns exceptions into false as well.
                return new File(fromFile).renameTo(new File(toFile));
            } catch (Exception e) {
                Log.w("StackTrace", e);
                return false;
            }
        }
    }

    public static boolean fileExists(String filePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Z", new Object[]{filePath})).booleanValue();
        }
        // A null or empty path counts as missing; otherwise files and directories both count.
        return TextUtils.isEmpty(filePath) ? false : new File(filePath).exists();
    }

    public static boolean deleteRecursively(File file) {
        IpChange ipChange = $ipChange;
        boolean allDeleted = true;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/io/File;)Z", new Object[]{file})).booleanValue();
        }
        // With nothing to delete the call counts as a success, so null or a missing path returns
        // true.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        // listFiles gives null on an I/O error; an empty array is used instead, and the directory
        // delete below then fails if children remain.
        File[] subFiles = file.listFiles();
        for (File subFile : subFiles != null ? subFiles : new File[0]) {
            // Keeps going after a child fails so as much as possible is removed, but remembers the
            // failure.
            allDeleted &= deleteRecursively(subFile);
        }
        // The non-short-circuit & makes file.delete run even when a child failed.
        return file.delete() & allDeleted;
    }

    public static boolean copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/io/InputStream;Ljava/io/OutputStream;)Z", new Object[]{inputStream, outputStream})).booleanValue();
        } else if (inputStream == null || outputStream == null) {
            return false;
        } else {
            // With a 1 KB buffer, a 2500-byte stream is written in three chunks of 1024, 1024 and
            // 452 bytes.
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                if (length <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }
            // Neither stream is closed here; closing is left to the callers.
            outputStream.flush();
            return true;
        }
    }

    public static boolean copyPath(String srcPath, String destPath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("c.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{srcPath, destPath})).booleanValue();
        }
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        // The same path returns true without copying, which avoids truncating a file while reading
        // it.
        if (srcPath.equals(destPath)) {
            return true;
        }
        if (!fileExists(srcPath)) {
            return false;
        }
        File newOne = new File(destPath);
        File oldOne = new File(srcPath);
        try {
            if (!oldOne.exists()) {
                return false;
            }
            if (oldOne.isDirectory()) {
                boolean success = true;
                if (!newOne.exists()) {
                    // An existing destination directory is reused; if mkdir fails, success is
                    // false and no child is copied.
                    success = newOne.mkdir();
                }
                // If listFiles returns null, files.length throws inside the try and the catch
                // returns false.
                File[] files = oldOne.listFiles();
                String dest = destPath;
                // Adds a separator so each child lands at dest plus its name; "/a/b" and "x.txt"
                // give "/a/b/x.txt".
                if (!dest.endsWith("\\") && !dest.endsWith("/")) {
                    dest = dest + File.separator;
                }
                // copy children one by one, stopping at the first failure
                int i = 0;
                while (success && i < files.length) {
                    // Recursion handles nested directories, and the loop stops at the first child
                    // that fails.
                    success = copyPath(files[i].getAbsolutePath(), dest + files[i].getName());
                    i++;
                }
                return success;
            } else {
                FileInputStream fis = new FileInputStream(oldOne);
                FileOutputStream fos = null;
                try {
                    // An existing destination file is truncated and overwritten; a failure to open
                    // either file goes to the outer catch.
                    fos = new FileOutputStream(newOne);
                    copyStream(fis, fos);
                } finally {
                    closeSilently((Closeable) fis);
                    closeSilently((Closeable) fos);
                }
                // copyStream's boolean is not checked here; a file copy returns true whenever no
                // exception was thrown.
                return true;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
            return false;
        }
    }

    public static String getFileExtension(String filePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{filePath});
        }
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int lastDotIndex = filePath.lastIndexOf(46);
        // Returns everything after the last occurrence of the searched character. The result is
        // empty when that character is absent or is the last one in the path.
        return (lastDotIndex < 0 || lastDotIndex >= filePath.length() + -1) ? "" : filePath.substring(lastDotIndex + 1);
    }

    public static String getMimeType(String filePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{filePath});
        }
        if (TextUtils.isEmpty(filePath)) {
            return "*/*";
        }
        String fileExtension = getFileExtension(filePath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        return TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
    }

    public static final boolean isDirectory2(String filePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("f.(Ljava/lang/String;)Z", new Object[]{filePath})).booleanValue();
        }
        // A missing or empty path gives false before a File is built.
        return !fileExists(filePath) ? false : new File(filePath).isDirectory();
    }

    public static String getFileMd5(String fileNamePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("g.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{fileNamePath});
        } else if (TextUtils.isEmpty(fileNamePath)) {
            return null;
        } else {
            File file = new File(fileNamePath);
            // Directories and missing files give null instead of a digest.
            if (!file.exists() || file.isDirectory()) {
                return null;
            }
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException shouldNeverHappen) {
                Log.w("StackTrace", shouldNeverHappen);
            }
            if (fis == null) {
                return null;
            }
            String md5 = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // Reading in 16 KB chunks keeps memory use flat whatever the file size.
                byte[] buffer = new byte[16384];
                while (true) {
                    int len = fis.read(buffer);
                    if (len <= 0) {
                        break;
                    }
                    md.update(buffer, 0, len);
                }
                // The stream is closed on both paths: here after the last read, and in the catch
                // when reading or hashing fails.
                closeSilently((Closeable) fis);
                md5 = StringUtils.toHexString(md.digest());
            } catch (Exception shouldNeverHappen2) {
                Log.w("StackTrace", shouldNeverHappen2);
                closeSilently((Closeable) fis);
            }
            // trim runs only on a non-empty result; null is returned unchanged when hashing
            // failed.
            if (!TextUtils.isEmpty(md5)) {
                return md5.trim();
            }
            return md5;
        }
    }

    /**
     * These wrappers have no $ipChange check of their own; the methods they call still run theirs.
     */
    public static String readFile(String filePath) {
        return readFileText(filePath);
    }

    public static boolean writeFile(byte[] bytes, File file) {
        return writeBytesToFile(bytes, file);
    }

    public static boolean deleteFile(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteFile(String path) {
        return deletePath(path);
    }

    public static boolean delete(File file) {
        return deleteRecursively(file);
    }

    public static boolean delete(String path) {
        return deletePath(path);
    }

    /**
     * Unlike fileExists, this takes a File and treats null as missing.
     */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Copies the tree at srcPath to destPath. An existing destination is only written into when
     * overwrite is set.
     */
    public static boolean copyDirectory(String srcPath, String destPath, boolean overwrite) {
        // With overwrite set, an existing destination is merged into: files with matching names
        // are replaced and other files are left in place.
        if (!overwrite && fileExists(destPath)) {
            return false;
        }
        return copyPath(srcPath, destPath);
    }

    /**
     * Total length of the file, or of every file under the directory. A missing file gives 0.
     */
    public static long getFileSize(File file) {
        // A null or missing file gives 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // Sums only file lengths, so a folder holding files of 100 and 250 bytes gives 350.
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a directory it cannot list, which then counts as 0.
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Space left for this app on the file system holding the path, in megabytes.
     */
    public static long getAvailableSize(File path) {
        // Integer division rounds down, so 1.5 MB of usable space gives 1; a path that names no
        // partition gives 0.
        return path.getUsableSpace() / (1024 * 1024);
    }
}
