/*
 * Static helpers for files and streams: reading a file or stream into bytes or text, writing bytes
 * or a stream to a file, creating, moving, copying, deleting and measuring files or directory
 * trees, cleaning paths and parsing names, looking up MIME types, and hex-encoding SHA-1 or MD5
 * digests. The higher-level methods build on a few shared primitives: copy(InputStream,
 * OutputStream) moves the bytes, close(Closeable) closes quietly, exists and cleanPath handle
 * paths, and delete and size walk directory trees recursively. Failures are mostly logged through
 * FLog and returned as null, false or 0 rather than thrown. Each method first checks the shared
 * static $ipChange field and, if it holds an IpChange, passes its signature string and arguments
 * to ipc$dispatch instead of running its own body.
 */
package com.zenvelix.android.fcache.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.fcache.log.FLog;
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

/**
 * 文件操作类
 */
public class FileUtil {

    /**
     * When this holds an IpChange, every method below returns the result of ipc$dispatch, cast to
     * its own return type, and skips its local body; when it is null, the local body runs. Because
     * it is volatile, a value assigned on one thread is seen by later calls on other threads.
     */
    public static transient volatile IpChange $ipChange;

    private static final String TAG;

    static {
        ReportUtil.a(-1382142172);
        // Tag used by the FLog.e calls in the byte and stream helpers; the FLog.w calls pass the
        // method name as the tag instead.
        TAG = FileUtil.class.getSimpleName();
    }

    // sdcard是否存在并且可读写
    public static boolean isExternalStorageAvailable() {
        // The field is read once into a local, so the instanceof check and the dispatch use the
        // same object even if another thread changes the field in between; instanceof is false for
        // null.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("isExternalStorageAvailable.()Z", new Object[0]);
        }
        // A card mounted read-only reports a different state, so this returns false for it;
        // removed or unmounted storage also returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // sdcard是否只读
    public static boolean isExternalStorageReadOnly() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("isExternalStorageReadOnly.()Z", new Object[0]);
        }
        // True only for the read-only mounted state, so this and isExternalStorageAvailable are
        // never both true for the same reading.
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建文件，如果父目录不存在则创建父目录
     * 
     * @param path 文件路径
     * @return File
     * @throws IOException
     */
    public static File createFile(String path) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.io.File) ipChange.ipc$dispatch("createFile.(Ljava/lang/String;)Ljava/io/File;", new Object[]{path});
        }
        // A path that already exists, whether as a file or a directory, is returned as is and
        // nothing is created.
        File file = new File(path);
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                // The result of mkdirs is not checked; if the parents still do not exist,
                // createNewFile below throws IOException to the caller.
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        }
        return file;
    }

    /**
     * InputStream转换成byte[]
     * 
     * @param input InputStream
     * @return byte[]
     */
    public static byte[] streamToByte(InputStream input) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (byte[]) ipChange.ipc$dispatch("streamToByte.(Ljava/io/InputStream;)[B", new Object[]{input});
        }
        // A null stream gives null without creating a buffer.
        if (input == null) {
            return null;
        }
        byte[] bytes = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The input is read to its end but not closed here; the caller keeps ownership of it.
            copy(input, baos);
            bytes = baos.toByteArray();
        } catch (Throwable e) {
            FLog.e(TAG, "streamToByte error", e);
        } finally {
            close(baos);
        }
        return bytes;
    }

    /**
     * InputStream转换成String，调用默认编码
     * 
     * @param input InputStream
     * @return 指定编码的字符串
     */
    public static String getText(InputStream input) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getText.(Ljava/io/InputStream;)Ljava/lang/String;", new Object[]{input});
        }
        if (input == null) {
            return null;
        }
        byte[] bytes = streamToByte(input);
        // A null result from streamToByte stays null; otherwise the bytes are decoded with the
        // platform default charset.
        String string = bytes == null ? null : new String(bytes);
        // Unlike streamToByte, this overload closes the caller's stream once it has been read.
        close(input);
        return string;
    }

    /**
     * InputStream转换成String，指定编码
     * 
     * @param input InputStream
     * @param charset 编码
     * @return 指定编码的字符串
     * @throws UnsupportedEncodingException
     */
    public static String getText(InputStream input, String charset)
            throws UnsupportedEncodingException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getText.(Ljava/io/InputStream;Ljava/lang/String;)Ljava/lang/String;", new Object[]{input, charset});
        }
        if (input == null) {
            return null;
        }
        // The charset is looked up by name in the String constructor; a name the platform does not
        // support raises UnsupportedEncodingException out of this method.
        String charsetName = new String(streamToByte(input), charset);
        close(input);
        return charsetName;
    }

    /**
     * 文件转换成String，调用默认编码
     * 
     * @param path 文件路径
     * @return 指定编码的字符串
     */
    public static String getText(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getText.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{path});
        }
        try {
            // The platform default charset's own name is passed, so it is always supported; the
            // catch only logs and returns null.
            return getText(path, Charset.defaultCharset().name());
        } catch (UnsupportedEncodingException e) {
            FLog.w("getText", e.getMessage(), e);
            return null;
        }
    }

    /**
     * 文件转换成String，指定编码
     * 
     * @param path 文件路径
     * @param charset 编码
     * @return 指定编码的字符串
     * @throws UnsupportedEncodingException
     */
    public static String getText(String path, String charset)
            throws UnsupportedEncodingException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getText.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{path, charset});
        }

        // A missing file or an empty path gives null before any stream is opened.
        if (!exists(path)) {
            return null;
        }

        BufferedInputStream inputstream = null;
        try {
            // If opening fails, the error is logged and inputstream stays null, so the stream
            // overload below returns null instead of throwing.
            inputstream = new BufferedInputStream(new FileInputStream(path));
        } catch (Exception ex) {
            FLog.w("getText", ex.getMessage(), ex);
        }
        return getText(inputstream, charset);
    }

    /**
     * 文件转换成byte[]
     * 
     * @param file File
     * @return byte[]
     */
    public static byte[] fileToByte(File file) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (byte[]) ipChange.ipc$dispatch("fileToByte.(Ljava/io/File;)[B", new Object[]{file});
        }
        byte[] bytes = null;
        FileInputStream fis = null;
        try {
            // A null or missing file leaves bytes null and opens no stream.
            if (file != null && file.exists()) {
                fis = new FileInputStream(file);
                // streamToByte does not close fis; the finally block does, on success and on
                // failure alike.
                bytes = streamToByte(fis);
            }
        } catch (Throwable e) {
            FLog.e(TAG, "FileInputStream error", e);
        } finally {
            close(fis);
        }
        return bytes;
    }

    /**
     * byte[] buffer转换成文件file
     * 
     * @param buffer 欲写入的byte数据
     * @param file 文件
     * @return 成功失败
     */
    public static boolean byteToFile(byte[] buffer, File file) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("byteToFile.([BLjava/io/File;)Z", new Object[]{buffer, file});
        }
        boolean flag = false;
        // A null buffer or file gives false without touching the disk; an empty buffer passes this
        // check and leaves a zero-length file, returning true.
        if (buffer == null || file == null) {
            return flag;
        }
        if (file.exists()) {
            // The old file is removed before the write starts, so its previous contents are
            // already gone if the write then fails.
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(buffer);
            fos.flush();
            flag = true;
        } catch (Throwable e) {
            FLog.e(TAG, "write file error", e);
            // Returning from the catch still runs the finally, so the output stream is closed on
            // this path too.
            return false;
        } finally {
            close(fos);
        }
        return flag;
    }

    /**
     * 把输入流输出到文件
     * 
     * @param input 输入流
     * @param file 输入流对应的文件
     * @return 是否导出成功
     */
    public static boolean streamToFile(InputStream input, File file) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("streamToFile.(Ljava/io/InputStream;Ljava/io/File;)Z", new Object[]{input, file});
        }
        boolean flag = false;
        // On this early return the caller's stream is left open; on every later path it is closed
        // in the finally.
        if (input == null || file == null) {
            return flag;
        }
        if (file.exists()) {
            // As in byteToFile, any existing file is removed and recreated before the copy.
            file.delete();
        }

        FileOutputStream fos = null;
        try {
            file.createNewFile();
            fos = new FileOutputStream(file);
            // copy returns true once it has read the input to its end and flushed, so flag is true
            // only after a full transfer.
            flag = copy(input, fos);
        } catch (Throwable e) {
            FLog.e(TAG, "write file error", e);
        } finally {
            close(fos);
            // The caller's input is closed whether the copy succeeded or not, so it cannot be
            // reused afterwards.
            close(input);
        }
        return flag;
    }

    /**
     * 关闭Closeable
     * 
     * @param closeable Closeable
     * @return 是否关闭成功
     */
    public static boolean close(Closeable closeable) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("close.(Ljava/io/Closeable;)Z", new Object[]{closeable});
        }
        boolean flag = false;
        // null gives false without logging; an exception from close is logged and also gives
        // false, so this method does not throw for an Exception.
        if (closeable != null) {
            try {
                closeable.close();
                flag = true;
            } catch (Exception ex) {
                FLog.w("close", ex.getMessage(), ex);
            }
        }
        return flag;
    }

    /**
     * 创建目录（包括父目录），如果目录存在则直接返回true
     * 
     * @param destDirName 目录全路径
     * @return 是否成功
     */
    public static boolean mkdirs(String destDirName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("mkdirs.(Ljava/lang/String;)Z", new Object[]{destDirName});
        }
        // With overwrite false, a plain file already sitting at the path makes this return false.
        return mkdirs(destDirName, false);
    }

    /**
     * 创建目录（包括父目录），如果目录存在则直接返回true
     * 
     * @param destDirName 目录全路径
     * @param overwrite 路径已是文件时是否删除该文件后再创建
     * @return 是否成功
     */
    public static boolean mkdirs(String destDirName, boolean overwrite) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("mkdirs.(Ljava/lang/String;Z)Z", new Object[]{destDirName, overwrite});
        }
        File dir = new File(destDirName);
        // An existing plain file at the path is either refused or, with overwrite, deleted first;
        // an existing directory skips this block.
        if (exists(destDirName) && !isFolder(destDirName)) {
            if (!overwrite) {
                return false;
            }
            delete(dir);
        }
        try {
            // The boolean from mkdirs is ignored; success is judged below by existence, so a
            // directory that was already there also gives true.
            dir.mkdirs();
        } catch (Exception ex) {
            FLog.w("mkdirs", ex.getMessage(), ex);
        }
        return dir.exists();
    }

    /**
     * 移动文件
     * 
     * @param sourceFilePath 源文件路径
     * @param destFilePath 目标文件路径
     * @return 是否移动成功
     */
    public static boolean move(String sourceFilePath, String destFilePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("move.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{sourceFilePath, destFilePath});
        }
        return move(sourceFilePath, destFilePath, false);
    }

    /**
     * 移动文件
     * 
     * @param sourceFilePath 源文件路径
     * @param destFilePath 目标文件路径
     * @return 是否移动成功
     */
    public static boolean move(String sourceFilePath, String destFilePath, boolean overwrite) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("move.(Ljava/lang/String;Ljava/lang/String;Z)Z", new Object[]{sourceFilePath, destFilePath,overwrite});
        }
        // Empty or null paths are rejected before any File is built.
        if (TextUtils.isEmpty(sourceFilePath) || TextUtils.isEmpty(destFilePath)) {
            return false;
        }
        if (!exists(sourceFilePath)) {
            return false;
        }
        // An existing destination is refused unless overwrite is set; with overwrite it is removed
        // first, recursively if it is a directory.
        if (exists(destFilePath)) {
            if (!overwrite) {
                return false;
            }
            delete(destFilePath);
        }

        try {
            // renameTo's own boolean is the result and there is no copy fallback, so a rename the
            // platform refuses simply gives false.
            return new File(sourceFilePath).renameTo(new File(destFilePath));
        } catch (Exception ex) {
            FLog.w("move", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * 删除指定路径的文件
     * 
     * @param path 文件路径
     * @return 是否删除成功
     */
    public static boolean delete(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("delete.(Ljava/lang/String;)Z", new Object[]{path});
        }
        // An empty path gives false here, while the File overload treats null as already deleted
        // and returns true.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return delete(file);
    }

    /**
     * 删除指定的文件
     * 
     * @param file 文件
     * @return 是否删除成功
     */
    public static boolean delete(File file) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("delete.(Ljava/io/File;)Z", new Object[]{file});
        }
        // A null or already missing file counts as deleted, so deleting the same path twice
        // returns true both times.
        if (file == null) {
            return true;
        }
        if (!file.exists()) {
            return true;
        }

        if (file.isFile()) {
            return file.delete();
        }

        boolean result = true;
        // listFiles gives null for an unreadable directory; the loop is then skipped and only the
        // directory itself is deleted.
        File[] childen = file.listFiles();
        for (int i = 0; childen != null && i < childen.length; i++) {
            // &= does not short-circuit, so the remaining children are still deleted after one
            // fails; with children A deleted and B failing, result becomes false and the parent's
            // own delete below then fails as well, since it is not empty.
            result &= delete(childen[i]);
        }

        // 再删除当前项
        result &= file.delete();
        return result;
    }

    /**
     * 判断是否存在该文件
     * 
     * @param path 文件路径
     * @return 如果存在则返回true，否则返回false
     */
    public static boolean exists(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("exists.(Ljava/lang/String;)Z", new Object[]{path});
        }
        // Empty or null paths give false without touching the filesystem.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * 获得该路径file对象的父目录路径，例如/f1/f2/f3返回/f1/f2 <br/>
     * 参数会先通过cleanPath进行规整
     * 
     * @param path 路径
     * @return 返回上一级目录
     */
    public static final String getParent(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getParent.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{path});
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Cleaning resolves "." and ".." and symbolic links first, so "/f1/f2/../f3" becomes
        // "/f1/f3" and its parent is "/f1"; the root path gives null from getParent.
        path = cleanPath(path);
        return new File(path).getParent();
    }

    /**
     * dir是否为dstDir的子目录
     *
     * @param dir 带判断目录
     * @param dstDir 是否为此目录的子目录
     * @return 是否为子目录
     */
    public static boolean childOf(String dir, String dstDir) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("childOf.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{dir,dstDir});
        }
        // Either path empty gives false.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(dstDir)) {
            return false;
        }
        dir = cleanPath(dir);
        dstDir = cleanPath(dstDir);
        // The separator is appended so that a sibling sharing a prefix does not match: "/data/abc"
        // does not start with "/data/ab/", so it is not a child of "/data/ab". Equal paths also
        // give false. Both sides are canonical, so the comparison is on resolved locations.
        return dir.startsWith(dstDir + File.separator);
    }

    /**
     * 获取子目录和子文件个数
     *
     * @param dir 目标文件夹
     * @return 子目录和文件个数
     */
    public static int childCount(String dir) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("childCount.(Ljava/lang/String;)I", new Object[]{dir})).intValue();
        }
        // A missing path gives 0; a plain file also gives 0, because listFiles returns null for
        // it.
        if (!exists(dir)) {
            return 0;
        }
        File file = new File(dir);
        File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return 0;
        }
        // Only direct entries are counted, directories and files alike, with no recursion.
        return listFiles.length;
    }

    /**
     * 获取规整的路径，返回最小路径集合，如/a/x/../b/c/d将返回/a/b/c/d <br/>
     * 
     * @param path 文件path
     * @return 规整的路径
     */
    public static String cleanPath(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("cleanPath.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{path});
        }
        // null and empty strings come back unchanged.
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            // getCanonicalPath also makes a relative path absolute against the working directory
            // and follows symbolic links; on an IOException the original string is returned
            // unchanged.
            path = new File(path).getCanonicalPath();
        } catch (Exception e) {
            FLog.w("cleanPath", e.getMessage(), e);
        }
        return path;
    }

    /**
     * 获取文件大小<br/>
     * 文件：返回文件大小<br/>
     * 目录：返回目录下全部文件大小<br/>
     * 
     * @param path 文件path
     * @return 文件大小
     */
    public static long size(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("size.(Ljava/lang/String;)J", new Object[]{path})).longValue();
        }
        // A null path gives 0, the same as a missing file.
        if (path == null) {
            return 0;
        }
        return size(new File(path));
    }

    /**
     * 获取文件大小<br/>
     * 文件：返回文件大小<br/>
     * 目录：返回目录下全部文件大小<br/>
     * 
     * @param file 文件对象
     * @return 文件大小
     */
    public static long size(File file) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("size.(Ljava/io/File;)J", new Object[]{file})).longValue();
        }
        if (file == null) {
            return 0;
        }
        if (!file.exists()) {
            return 0;
        }

        // For a plain file this is its length in bytes.
        if (file.isFile()) {
            return file.length();
        }

        long result = 0;

        File[] childen = file.listFiles();

        // An empty or unreadable directory gives 0.
        if (childen == null || childen.length == 0) {
            return 0;
        }

        for (File element : childen) {
            // Directories add nothing of their own, only the lengths of the files inside them: a
            // directory holding a 100-byte file and a subdirectory with a 50-byte file gives 150.
            result += size(element);
        }
        return result;
    }

    /**
     * 拷贝数据
     * 
     * @param input 输入流
     * @param output 输出流
     * @return 是否成功
     */
    public static boolean copy(InputStream input, OutputStream output) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("copy.(Ljava/io/InputStream;Ljava/io/OutputStream;)Z", new Object[]{input, output});
        }
        // With either stream null this gives false without reading anything.
        if (input == null || output == null) {
            return false;
        }
        int len = 0;
        byte[] tmp_byte = new byte[1024];
        // Data moves in 1 KB chunks, and the loop stops at the first read that returns no bytes,
        // which is -1 at the end of the stream.
        while ((len = input.read(tmp_byte)) > 0) {
            output.write(tmp_byte, 0, len);
        }
        // The output is flushed but neither stream is closed; both stay owned by the caller.
        output.flush();
        return true;
    }

    /**
     * 复制文件或目录（目录递归复制）
     * 
     * @param sourceFilePathName 要复制的文件目录文件
     * @param destFilePathName 新文件完整路径名
     * @return 是否成功
     */
    public static boolean copy(String sourceFilePathName, String destFilePathName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("copy.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{sourceFilePathName, destFilePathName});
        }
        if (TextUtils.isEmpty(sourceFilePathName) || TextUtils.isEmpty(destFilePathName)) {
            return false;
        }
        // Only exact string equality is treated as the same file, and it gives true without
        // touching the disk.
        if (sourceFilePathName.equals(destFilePathName)) {
            return true;
        }
        if (!exists(sourceFilePathName)) {
            return false;
        }
        File dstFile = new File(destFilePathName);
        File srcFile = new File(sourceFilePathName);
        boolean result = false;
        try {
            if (srcFile.exists()) {
                if (srcFile.isDirectory()) {
                    // 新建目录
                    result = true;
                    // If the destination directory already exists it is reused; otherwise mkdir
                    // creates only the last path element, so the destination's parent must already
                    // exist.
                    if (!dstFile.exists()) {
                        result = dstFile.mkdir();
                    }
                    File[] files = srcFile.listFiles();
                    // A trailing separator is added so each child's name can be appended directly;
                    // a path ending in a backslash or a slash is left alone.
                    if (!destFilePathName.endsWith("\\") && !destFilePathName.endsWith("/")) {
                        destFilePathName += File.separator;
                    }
                    // result is part of the loop condition, so the first child that fails to copy
                    // stops the loop and the later children are not copied.
                    for (int i = 0; result && i < files.length; i++) {
                        result = copy(files[i].getAbsolutePath(), destFilePathName + files[i].getName());
                    }
                } else {
                    // FileOutputStream creates the destination or truncates it, and the finally
                    // closes both streams whatever copy does.
                    InputStream in = new FileInputStream(srcFile);
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(dstFile);
                        result = copy(in, out);
                    } finally {
                        close(in);
                        close(out);
                    }
                }
            }
        } catch (Exception ex) {
            // An open or read failure at any depth of the recursion is logged and gives false.
            FLog.w("copy", ex.getMessage(), ex);
            result = false;
        }

        return result;
    }

    /**
     * 获得文件名 <br/>
     * 
     * @param path 文件路径
     * @return 文件名称
     */
    public static String fileName(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("fileName.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{path});
        }
        // An empty path gives null here, unlike getExtension, which gives "".
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The name comes from the cleaned path, so "/a/b/../c.txt" gives "c.txt".
        path = cleanPath(path);
        return new File(path).getName();
    }

    /**
     * 获得指定文件的后缀名
     * 
     * @param f File
     * @return 后缀名（不含点）
     */
    public static String getExtension(File f) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getExtension.(Ljava/io/File;)Ljava/lang/String;", new Object[]{f});
        }
        // null gives null, while the String overload gives "" for empty input.
        if (f == null) {
            return null;
        }
        return getExtension(f.getName());
    }

    /**
     * 获得指定文件路径的后缀名
     * 
     * @param fileName 文件路径名
     * @return 后缀名（不含点）
     */
    public static String getExtension(String fileName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getExtension.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{fileName});
        }
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // The last dot decides: "photo.tar.gz" gives "gz", "README" gives "", "name." gives ""
        // because the dot is the last character, and ".bashrc" gives "bashrc" because a dot at
        // index 0 still counts.
        int i = fileName.lastIndexOf('.');
        if (i < 0 || i >= fileName.length() - 1) {
            return "";
        }
        return fileName.substring(i + 1);
    }

    /**
     * 获取文件的mime类型
     * 
     * @param f File
     * @return MIME類型
     */
    public static String getMimeType(File f) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getMimeType.(Ljava/io/File;)Ljava/lang/String;", new Object[]{f});
        }
        // A null file gives the wildcard type rather than null.
        if (f == null) {
            return "*/*";
        }
        return getMimeType(f.getName());
    }

    /**
     * 获取文件的mime类型
     * 
     * @param fileName 文件名称
     * @return MIME類型
     */
    public static String getMimeType(String fileName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getMimeType.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{fileName});
        }
        String type = null;
        if (TextUtils.isEmpty(fileName)) {
            return "*/*";
        }
        String extension = getExtension(fileName);
        // For no extension the lookup is given "", and MimeTypeMap returns null for an extension
        // it does not know.
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        return type;
    }

    /**
     * 判断path是否为file文件
     * 
     * @param path 文件路径
     * @return 文件true 否则false
     */
    public static final boolean isFile(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("isFile.(Ljava/lang/String;)Z", new Object[]{path});
        }
        // Missing paths, empty paths included, give false before isFile is asked.
        if (!exists(path)) {
            return false;
        }
        return new File(path).isFile();
    }

    /**
     * 判断path是否为文件夹
     * 
     * @param path 文件路径
     * @return 文件true 否则false
     */
    public static final boolean isFolder(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (boolean) ipChange.ipc$dispatch("isFolder.(Ljava/lang/String;)Z", new Object[]{path});
        }
        // Missing paths give false, so a false result does not tell "missing" apart from "is a
        // file".
        if (!exists(path)) {
            return false;
        }
        return new File(path).isDirectory();
    }

    /**
     * 提取文件名
     * 
     * @param path 文件路径
     * @return 最后一个"/"之后的部分，无法提取时返回原路径
     */
    public static final String getFileName(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getFileName.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{path});
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Only "/" is treated as a separator: "/sd/x.jpg" gives "x.jpg", "/name" stays "/name"
        // because the slash is at index 0, and "a/b/" stays unchanged because the slash is the
        // last character.
        int from = path.lastIndexOf("/");
        if (from > 0 && from < path.length() - 1) {
            path = path.substring(from + 1, path.length());//文件名
        }
        return path;
    }

    /**
     * 提取文件主名（去除扩展名）
     * 
     * @param path 文件路径
     * @return 去除扩展名后的部分，没有扩展名时返回空串
     */
    public static final String getFileStem(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getFileStem.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{path});
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The last dot in the whole string splits it, so directory parts are kept: "/dir/x.tar.gz"
        // gives "/dir/x.tar", "README" gives "", and ".bashrc" gives "" because its only dot is at
        // index 0.
        int from = path.lastIndexOf(".");
        if (from > 0) {
            path = path.substring(0, from);//文件主名
        } else {
            path = "";
        }
        return path;
    }

    /**
     * 获取文件的SHA1
     * 
     * @param path 文件路径
     * @return 文件的SHA1值，失败则返回null，请在子线程中调用
     */
    public static String getFileSHA1(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getFileSHA1.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{path});
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // A missing path or a directory gives null.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        FileInputStream in = null;
        // If opening fails, the error is logged and in stays null, which is then returned as null.
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            FLog.w("getFileSHA1", e.getMessage(), e);
        }
        if (null == in) {
            return null;
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
            // The file is read in 16 KB chunks into the digest, so it is never held in memory all
            // at once.
            byte[] buffer = new byte[16384];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            // The stream is closed before hex-encoding; the 20-byte SHA-1 result becomes a
            // 40-character hex string.
            close(in);
            byte[] shaBytes = digest.digest();
            return bytesToHexString(shaBytes);
        } catch (Exception ex) {
            // A read error, or a platform without SHA-1, is logged; the stream is closed and null
            // returned.
            FLog.w("getFileSHA1", ex.getMessage(), ex);
            close(in);
            return null;
        }
    }

    /**
     * 计算文件MD5值
     * 
     * @param path 文件绝对路径
     * @return 返回文件的MD5值，失败则返回null，请在子线程中调用
     */
    public static String getFileMD5(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("getFileMD5.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{path});
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // Same checks, opening and chunked reading as getFileSHA1, with MD5 in place of SHA-1.
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            FLog.w("getFileMD5", e.getMessage(), e);
        }
        if (null == in) {
            return null;
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16384];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            close(in);
            // MD5 yields 16 bytes, which bytesToHexString turns into 32 lowercase hex characters.
            byte[] md5Bytes = digest.digest();
            return bytesToHexString(md5Bytes);
        } catch (Exception ex) {
            FLog.w("getFileMD5", ex.getMessage(), ex);
            close(in);
            return null;
        }
    }

    /**
     * 字节数组转换成16进制字符串
     * 
     * @param bytes 数组
     * @return 16进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (java.lang.String) ipChange.ipc$dispatch("bytesToHexString.([B)Ljava/lang/String;", new Object[]{bytes});
        }
        StringBuilder p = new StringBuilder(128);
        // null or an empty array gives null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255 and gives "ff", not
            // "ffffffff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 get a leading zero so every byte takes two characters: 0x0A gives
            // "0a", so {0x0A, 0xFF} gives "0aff".
            if (hv.length() < 2) {
                p.append(0);
            }
            p.append(hv);
        }
        return p.toString();
    }
}
