/*
 * Static helpers for remote files and native libraries: they check a cached download against its
 * expected MD5, read files, streams and single ZIP entries into byte arrays, detect the process
 * ABI, pick the matching SoItem from a SoObject and load a .so file into the process.
 * fileAlreadyDownload and soAlreadyDownload depend on getFileMD5, and matchSoWithCpu depends on
 * isART64, which works out the ABI once and keeps it in is64bitCache. Streams opened here are
 * closed here through closeQuietly, while streams passed in are left open for the caller.
 */
package com.zenvelix.android.so.fremoter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.android.so.util.CpuType;
import com.zenvelix.android.so.util.SoUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FRemoterUtils {
    /**
     * First four bytes of a ZIP local file header and of an end-of-central-directory record.
     * isArchiveFile accepts either one, so an empty archive, which holds only the end record,
     * still counts.
     */
    private static byte[] zipLocalMagic = {0x50, 0x4b, 0x03, 0x04};
    private static byte[] zipEndMagic = {0x50, 0x4b, 0x05, 0x06};
    /**
     * Null until the first isART64 call stores its result; later calls reuse that value instead of
     * probing the runtime again.
     */
    private static volatile AtomicBoolean is64bitCache;

    /**
     * Does nothing when the directory already exists. A null argument or an existing non-directory
     * raises IllegalStateException, and a failed mkdirs, which also creates missing parents,
     * raises IOException.
     */
    public static void ensureDirectory(File f) throws IOException {
        if (f == null) {
            throw new IllegalStateException("Failed to get external storage files directory");
        } else if (f.exists()) {
            if (!f.isDirectory()) {
                throw new IllegalStateException(f.getAbsolutePath() + " already exists and is not a directory");
            }
        } else if (!f.mkdirs()) {
            throw new IOException(new StringBuilder("Couldn't create directory ").append(f.getPath()).toString());
        }
    }


    /**
     * Returns true only when close completed. Null input returns false, and an exception is logged
     * as a warning instead of thrown, so the call can sit in finally blocks without hiding an
     * earlier result.
     */
    private static boolean closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return false;
        }
        try {
            closeable.close();
            return true;
        } catch (Exception e) {
            Log.w("close", e);
            return false;
        }
    }

    /**
     * Copies in 1 KB chunks until read returns 0 or -1, then flushes the output; neither stream is
     * closed. When either stream is null it returns false without touching the other.
     */
    public static boolean copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        boolean copied = false;
        if (!(inputStream == null || outputStream == null)) {
            byte[] bytes = new byte[1024];
            while (true) {
                int read = inputStream.read(bytes);
                if (read <= 0) {
                    break;
                }
                outputStream.write(bytes, 0, read);
            }
            outputStream.flush();
            copied = true;
        }
        return copied;
    }

    /**
     * The cached copy counts only when the file named config.name exists in the file cache and its
     * MD5 equals config.md5. A file that is present but has a different hash returns false.
     */
    static boolean fileAlreadyDownload(RemoteObject config) {
        String name = config.name;
        File file = new File(FRemoter.getInstance().getFileCachePath(), name);
        if (file.exists()) {
            String fileMD5 = getFileMD5(file.getAbsolutePath());
            if (android.text.TextUtils.equals(config.md5, fileMD5)) {
                return true;
            }
            return false;
        }
        Log.d("DownloadSoTask", "FileAlreadyDownload()>" + name + " not exist");
        return false;
    }

    /**
     * Returns null for a null or missing file or on any read error. The stream opened here is
     * closed on every path.
     */
    public static byte[] fileToByte(File file) {
        byte[] bArr = null;
        if (file != null && file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                bArr = streamToByte(fileInputStream);
            } catch (Throwable th) {
                Log.e("DownloadSoTask", th);
            } finally {
                closeQuietly(fileInputStream);
            }
        }
        return bArr;
    }

    /**
     * A null or empty path gives an empty string, while the File overload gives null for missing
     * files, so these two cases return different values.
     */
    public static String getFileMD5(String filePath) {
        if (android.text.TextUtils.isEmpty(filePath)) {
            return "";
        }
        return getFileMD5(new File(filePath));
    }

    /**
     * Returns the text between the first "lib" and the first ".so". For "libfoo.so", p1 = 0 and p2
     * = 6, so the result is "foo". A name that lacks either marker gives "".
     */
    public static String getMiddleName(String name) {
        String result = "";
        int p1 = name.indexOf("lib");
        int p2 = name.indexOf(".so");
        if (p1 >= 0 && p2 >= 0) {
            result = name.substring(p1 + 3, p2);
        }
        return result;
    }

    /**
     * Looks only at the first, preferred ABI and only for the substring "arm64", so any other
     * 64-bit ABI returns false.
     */
    public static boolean is64bitCPU() {
        String[] supportedAbis = android.os.Build.SUPPORTED_ABIS;
        String supportAbi = null;
        if (supportedAbis.length > 0) {
            supportAbi = supportedAbis[0];
        }
        if (supportAbi == null || !supportAbi.contains("arm64")) {
            return false;
        }
        return true;
    }

    /**
     * Below Android M it reflectively asks the class loader where "art" resolves and checks that
     * path for "lib64"; from M on it uses Process.is64Bit. Any exception falls back to is64bitCPU,
     * and the first result is cached for the rest of the process.
     */
    public static boolean isART64(Context context) {
        if (is64bitCache == null) {
            boolean is64 = false;
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ClassLoader classLoader = context.getClassLoader();
                    Method m = ClassLoader.class.getDeclaredMethod("findLibrary", new Class[]{String.class});
                    m.setAccessible(true);
                    Object s = m.invoke(classLoader, new Object[]{"art"});
                    if (s != null) {
                        Log.d("FRemoterUtils", "art version: " + JSON.toJSONString(s));
                        is64 = ((String) s).contains("lib64");
                    }
                } else {
                    is64 = android.os.Process.is64Bit();
                }
            } catch (Exception e) {
                is64 = is64bitCPU();
            }
            is64bitCache = new AtomicBoolean(is64);
        }


        return is64bitCache.get();
    }

    /**
     * Returns false for null, directories, files shorter than four bytes and unreadable files.
     * Read errors are printed, not thrown.
     */
    public static boolean isArchiveFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.isDirectory()) {
            return false;
        }
        boolean isArchive = false;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] magic = new byte[4];
            int byteRead = in.read(magic, 0, 4);
            if (byteRead == 4 && (Arrays.equals(zipLocalMagic, magic) || Arrays.equals(zipEndMagic, magic))) {
                isArchive = true;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isArchive;
    }

    /**
     * Loading is tried twice. First the parent directory is added to the class loader's native
     * search path and the library is loaded by its short name; if that throws, System.load is
     * tried with the absolute path. Returns true when either attempt works. The file must exist,
     * end in ".so" and have a parent, otherwise false is returned at once.
     */
    public static boolean loadSoByAbsPath(File file) {
        if (file == null || !file.exists() || !file.getName().endsWith(".so") || file.getParentFile() == null) {
            return false;
        }
        String soName = file.getName();
        try {
            SoUtils.installNativeLibraryPath(FRemoter.getInstance().getContext().getClassLoader(), file.getParentFile().getAbsolutePath());
            if (!TextUtils.isEmpty(soName)) {
                // Strips a leading "lib" and then the last three characters. "libfoo.so" becomes
                // "foo.so" and then "foo", the form System.loadLibrary expects.
                String shortName = soName.startsWith("lib") ? soName.substring(3) : soName;
                System.loadLibrary(shortName.substring(0, shortName.length() - 3));
            }
            Log.d("FRemoter", "LoadSoByAddPath-Success-path=" + file.getAbsolutePath());
            return true;
        } catch (Throwable e1) {
            String errMsg = e1.getMessage();
            if (!TextUtils.isEmpty(errMsg)) {
                // dlopen failed: library "xxx.so" not found: needed by /data/app/.../libxxxx.so in namespace classloader-namespace
                // 依赖的前序 so 未加载时，在错误信息前加上提示
                // A dlopen failure that does not name this file means a dependency was not found,
                // so the message gets a hint to load that library first.
                if (errMsg.contains("dlopen failed") && !errMsg.contains(file.getName())) {
                    errMsg = "[必须先加载前序 So！]" + errMsg;
                }
            }
            Log.e("FRemoter", "LoadSoByAddPath-Error(" + file.getName() + ")-" + errMsg);
        }
        // Reached only after the first attempt threw and its error was logged.
        try {
            System.load(file.getAbsolutePath());
            Log.d("FRemoter", "LoadSoByAbsPath-Success-path=" + file.getAbsolutePath());
            return true;
        } catch (Throwable th) {
            String errMsg = th.getMessage();
            if (!TextUtils.isEmpty(errMsg)) {
                if (errMsg.contains("dlopen failed") && !errMsg.contains(file.getName())) {
                    errMsg = "[必须先加载前序 So！]" + errMsg;
                }
            }
            Log.e("FRemoter", "LoadSoByAbsPath-Error(" + file.getName() + ")-" + errMsg);
            return false;
        }
    }

    /**
     * Picks one SoItem by substring match on its cpu string. In a 64-bit process it tries the
     * CpuType.cpuType() value, then "arm64-v8a" or "armeabi-v7a" depending on
     * CpuType.isCPUInfo64(), then the first item. A 32-bit process tries "armeabi-v7a" first and
     * then the same sequence. An empty so list throws IndexOutOfBoundsException at get(0).
     */
    public static SoObject.SoItem matchSoWithCpu(SoObject so) {
        boolean is64bit = isART64(FRemoter.getInstance().getContext());
        if (is64bit) {
            String cpuType = CpuType.cpuType();
            Iterator cpuIterator = so.so.iterator();
            while (cpuIterator.hasNext()) {
                SoObject.SoItem soItem = (SoObject.SoItem) cpuIterator.next();
                if (soItem.cpu.contains(cpuType)) {
                    return soItem;
                }
            }
            String typeStr = "armeabi-v7a";
            if (CpuType.isCPUInfo64()) {
                typeStr = "arm64-v8a";
            }
            Iterator abiIterator = so.so.iterator();
            while (abiIterator.hasNext()) {
                SoObject.SoItem soItem = (SoObject.SoItem) abiIterator.next();
                if (soItem.cpu.contains(typeStr)) {
                    return soItem;
                }
            }
            // Nothing matched by CPU or ABI, so the first listed item is used.
            return so.so.get(0);
        }
        Iterator v7aIterator = so.so.iterator();
        while (v7aIterator.hasNext()) {
            SoObject.SoItem soItem = (SoObject.SoItem) v7aIterator.next();
            if (soItem.cpu.contains("armeabi-v7a")) {
                return soItem;
            }
        }
        String cpuType = CpuType.cpuType();
        Iterator cpuIterator = so.so.iterator();
        while (cpuIterator.hasNext()) {
            SoObject.SoItem soItem = (SoObject.SoItem) cpuIterator.next();
            if (soItem.cpu.contains(cpuType)) {
                return soItem;
            }
        }
        String typeStr = "armeabi-v7a";
        if (CpuType.isCPUInfo64()) {
            typeStr = "arm64-v8a";
        }
        Iterator abiIterator = so.so.iterator();
        while (abiIterator.hasNext()) {
            SoObject.SoItem soItem = (SoObject.SoItem) abiIterator.next();
            if (soItem.cpu.contains(typeStr)) {
                return soItem;
            }
        }
        return so.so.get(0);
    }

    /**
     * Accepts config.name in the so library directory when its MD5 equals the md5 of any listed
     * item, so a file matching any ABI's hash counts. Any exception is printed and gives false.
     */
    public static boolean soAlreadyDownload(SoObject config) {
        String name = config.name;
        try {
            File file = new File(FRemoter.getInstance().getSoLibsDir(), name);
            if (file.exists()) {
                String fileMD5 = getFileMD5(file.getAbsolutePath());
                Iterator i$ = config.so.iterator();
                while (i$.hasNext()) {
                    SoObject.SoItem so = (SoObject.SoItem) i$.next();
                    if (android.text.TextUtils.equals(so.md5, fileMD5)) {
                        return true;
                    }
                }
                return false;
            }
            Log.d("DownloadSoTask", "SoAlreadyDownload()>" + name + " not exist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the app's own class loader can already resolve a library with the same middle
     * name; for example, "/x/libfoo.so" is looked up as "foo". Empty paths, names without the lib
     * and .so markers, and lookup errors give false.
     */
    public static boolean soPathAlreadyInApp(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The cast relies on the loader being a BaseDexClassLoader, where findLibrary is public.
        BaseDexClassLoader _baseDexClassLoader = (BaseDexClassLoader) FRemoter.class.getClassLoader();
        if (_baseDexClassLoader == null) {
            return false;
        }
        String soName = getMiddleName(new File(path).getName());
        if (TextUtils.isEmpty(soName)) {
            return false;
        }
        try {
            if (_baseDexClassLoader.findLibrary(soName) != null) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            Log.e("DownloadSoTask", th.getMessage());
            return false;
        }
    }

    /**
     * Reads the whole stream into memory and leaves the input open for the caller. Returns null
     * for null input or on any error.
     */
    public static byte[] streamToByte(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        byte[] result = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            copy(inputStream, byteArrayOutputStream);
            result = byteArrayOutputStream.toByteArray();
        } catch (Throwable th) {
            Log.e("DownloadSoTask", th);
        } finally {
            closeQuietly(byteArrayOutputStream);
        }
        return result;
    }

    /**
     * Scans entries in order and returns the bytes of the non-directory entry whose name equals
     * innerPath exactly. Scanning continues after a match, so with duplicate names the last one
     * wins. Returns null for a missing archive, no match or any error.
     */
    public static byte[] zipFile2Byte(File srcZipFile, String innerPath) {
        if (srcZipFile == null || !srcZipFile.exists()) {
            return null;
        }
        byte[] result = null;
        InputStream inputStream = null;
        ZipInputStream zip = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = new FileInputStream(srcZipFile);
            zip = new ZipInputStream(inputStream);
            while (true) {
                ZipEntry entry = zip.getNextEntry();
                if (entry == null) {
                    break;
                } else if (!entry.isDirectory() && TextUtils.equals(entry.getName(), innerPath)) {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int bytesRead = zip.read(buffer, 0, 1024);
                        if (bytesRead <= 0) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                    }
                    byteArrayOutputStream.close();
                    result = byteArrayOutputStream.toByteArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
            closeQuietly(zip);
        }
        return result;
    }

    /**
     * Hashes the file in 16 KB chunks and returns 32 lowercase hex digits. Returns null for a
     * null, missing or directory file, or when opening or reading fails.
     */
    public static String getFileMD5(File file) {
        String s = null;
        if (file != null) {
            if (file.exists()) {
                if (!file.isDirectory()) {
                    InputStream inputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        Log.w("getFileMD5", e);
                    }
                    if (inputStream == null) {
                        return null;
                    }
                    try {
                        MessageDigest md5digest = MessageDigest.getInstance("MD5");
                        byte[] bytes = new byte[16384];
                        while (true) {
                            int len = inputStream.read(bytes);
                            if (len <= 0) {
                                break;
                            }
                            md5digest.update(bytes, 0, len);
                        }
                        // Nulling after the close turns the catch block's closeQuietly into a
                        // no-op if a later step throws.
                        closeQuietly(inputStream);
                        inputStream = null;
                        byte[] digest = md5digest.digest();
                        StringBuilder sb = new StringBuilder(128);
                        if (!(digest == null || digest.length <= 0)) {
                            for (byte b : digest) {
                                // Masking with 255 maps the signed byte to 0–255, so -1 becomes
                                // 255 and prints "ff". A value under 16, such as 10, prints "a"
                                // and gets a leading zero to make "0a".
                                String nb = Integer.toHexString(b & 255);
                                if (nb.length() < 2) {
                                    sb.append(0);
                                }
                                sb.append(nb);
                            }
                            s = sb.toString();
                        }
                    } catch (Exception e2) {
                        Log.w("getFileMD5", e2);
                        closeQuietly(inputStream);
                    }
                    if (!TextUtils.isEmpty(s)) {
                        return s.trim();
                    }
                    return s;
                }
            }
        }
        return s;
    }
}
