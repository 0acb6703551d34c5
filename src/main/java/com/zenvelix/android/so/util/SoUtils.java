/*
 * Loads native libraries three ways: from an absolute file path with System.load, by bare name
 * after a folder is put into a class loader's native search path, or by a name cut out of a file
 * path and passed to System.loadLibrary. The path load and the name load report their results to
 * AppMonitor. A folder is put into the search path through reflection on the class loader's
 * pathList, using one of three strategies chosen by SDK level. When a newer strategy throws, the
 * next older one is tried. The last folder added is kept in a static field, which the two newer
 * strategies check when dropping a duplicate entry.
 */
package com.zenvelix.android.so.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.android.so.ZenvelixSoContext;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * So 加载工具：按绝对路径加载、按自定义 lib 目录加载，或从 nativeLibraryDir 按库名加载。
 */
public class SoUtils {
    /**
     * Folder most recently added by a successful addNativeLibraryDir. It is null until then.
     */
    private static File sInstalledDir;

    /**
     * Loads only an existing file whose name ends in ".so"; any other input returns false and is
     * not reported. Throwable is caught because a failed System.load raises UnsatisfiedLinkError,
     * which is an Error. Success and failure both go to AppMonitor under "ZenvelixSo"/"install",
     * with failure code "-1001" and the error message.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static boolean loadSoByAbsPath(File file) {
        if (file != null && file.exists() && file.getName().endsWith(".so")) {
            try {
                System.load(file.getAbsolutePath());
                AppMonitor.Alarm.commitSuccess("ZenvelixSo","install",file.getAbsolutePath());
                return true;
            } catch (Throwable throwable) {
                String msg = throwable.getLocalizedMessage();
                UniApi.getLogger().w("ZenvelixSo-SoUtils", msg);
                AppMonitor.Alarm.commitFail("ZenvelixSo","install",file.getAbsolutePath(),"-1001",msg);
                return false;
            }
        }
        return false;
    }

    /**
     * Adds libPath to the native search path of ZenvelixSoContext's class loader, then loads so as
     * a bare name, which System.loadLibrary maps to a file name, e.g. "foo" to libfoo.so. The
     * boolean from installNativeLibraryPath is not checked, so loadLibrary still runs when the
     * folder is missing. Failures are only logged; there is no AppMonitor report and no result.
     */
    public static void loadSoByLibPath(String libPath, String so) {
        try {
            installNativeLibraryPath(ZenvelixSoContext.getContext().getClassLoader(), libPath);
            System.loadLibrary(so);
        } catch (Throwable throwable) {
            UniApi.getLogger().w("ZenvelixSo-SoUtils", throwable.getLocalizedMessage());
        }
    }

    /**
     * A path that yields an empty name, such as "foo.so", returns false with no report. A null
     * path throws inside the try, so it is reported with code "-1002" and a null path.
     */
    public static boolean loadSoFromNativePath(String soPath) {
        try {
            String name = getMiddleName(soPath);
            if (!TextUtils.isEmpty(name)) {
                System.loadLibrary(name);
                AppMonitor.Alarm.commitSuccess("ZenvelixSo","install",name);
                return true;
            }
        } catch (Throwable throwable) {
            String msg = throwable.getLocalizedMessage();
            UniApi.getLogger().w("ZenvelixSo-SoUtils", msg);
            AppMonitor.Alarm.commitFail("ZenvelixSo","install",soPath,"-1002",msg);
        }

        return false;
    }

    /**
     * Below SDK 23 it invokes ClassLoader.findLibrary("art") reflectively on the context's loader
     * and counts the process as 64-bit when the returned path contains "lib64"; a null path leaves
     * false. From SDK 23 it asks Process.is64Bit. Any Exception, such as a missing method or a
     * non-String result, falls back to is64bitCPU.
     */
    public static boolean isART64(Context context) {
        boolean result = false;
        try {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                ClassLoader cl = context.getClassLoader();
                Method findMethod = ClassLoader.class.getDeclaredMethod(
                        "findLibrary", String.class);
                findMethod.setAccessible(true);
                Object path = findMethod.invoke(cl, "art");
                if (path != null){
                    UniApi.getLogger().d("ZenvelixSo-SoUtils",
                            "art version: " + JSON.toJSONString(path));
                    result = ((String) path).contains("lib64");
                }
            } else {
                result = android.os.Process.is64Bit();
            }
            // 系统 API 调用异常时按 CPU 架构判断
        } catch (Exception e) {
            result = is64bitCPU();
        }

        return result;
    }

    /**
     * Only the first entry of Build.SUPPORTED_ABIS counts, and only if it contains "arm64":
     * "arm64-v8a" gives true, "armeabi-v7a" or "x86_64" give false, and an empty array gives
     * false.
     */
    public static boolean is64bitCPU() {
        String abi = null;
        if (Build.SUPPORTED_ABIS.length > 0) {
            abi = Build.SUPPORTED_ABIS[0];
        }
        return abi != null && abi.contains("arm64");
    }



    /**
     * Both this method and addNativeLibraryDir are static synchronized, so they lock the SoUtils
     * class. As a result, concurrent installs and the update of sInstalledDir run one at a time.
     */
    public static synchronized boolean installNativeLibraryPath(ClassLoader classLoader, String folderPath) throws Throwable {
        File libFolder = new File(folderPath);
        return addNativeLibraryDir(classLoader, libFolder);
    }

    private static synchronized boolean addNativeLibraryDir(ClassLoader classLoader, File libPathChecked)
            throws Throwable {

        // A null loader or a missing folder returns false before any reflection, leaving
        // sInstalledDir unchanged.
        if (classLoader == null || !libPathChecked.exists()) {
            UniApi.getLogger().e("ZenvelixSo-SoUtils", "classLoader or folder is illegal " + libPathChecked);
            return false;
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean isSpecialV25 = false;
        // A nonzero PREVIEW_SDK_INT on SDK 25 marks a preview build, which is treated as above 25.
        // For example, SDK 25 with preview 0 goes to the SDK 23 branch, while SDK 26 goes to V25
        // first.
        if (sdkVersion == Build.VERSION_CODES.N_MR1) {
            try {
                if (Build.VERSION.PREVIEW_SDK_INT != 0) {
                    isSpecialV25 = true;
                }
            } catch (Throwable th) {
                // 无法读取预览版本号时按预览版处理
                isSpecialV25 = true;
            }
        }
        boolean aboveV25 = (sdkVersion > Build.VERSION_CODES.N_MR1 || (isSpecialV25));


        // Strategies run newest first. Only the last fallback's Throwable reaches the caller, and
        // in that case sInstalledDir is not updated.
        if (aboveV25) {
            try {
                NativeLibPathV25.install(classLoader, libPathChecked);
            } catch (Throwable e) {
                try {
                    NativeLibPathV23.install(classLoader, libPathChecked);
                } catch (Throwable e1) {
                    NativeLibPathV14.install(classLoader, libPathChecked);
                }
            }

        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            try {
                NativeLibPathV23.install(classLoader, libPathChecked);
            } catch (Throwable e) {
                NativeLibPathV14.install(classLoader, libPathChecked);
            }

        } else {
            NativeLibPathV14.install(classLoader, libPathChecked);
        }
        sInstalledDir = libPathChecked;
        return true;
    }

    /**
     * libxxx.so的名字，截取其中的xxx
     */
    public static String getMiddleName(String path) {
        // Both searches run over the file name only, so directory names are ignored.
        // For example, "libfoo.so" gives "foo".
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        // Example: in "libc++_shared.so" start is 0 and end is 13, giving "c++_shared". "lib.so"
        // passes the check with end equal to start + 3 and yields "", and so does "foo.so", which
        // has no "lib".
        int start = fileName.indexOf("lib");
        int end = fileName.indexOf(".so");
        if (start >= 0 && end >= start + 3) {
            return fileName.substring(start + 3, end);
        } else {
            return "";
        }
    }

    /**
     * Reads the loader's pathList object and hands the folder, as a one-element File array, to
     * ReflectUtil.expandFieldArray for the field nativeLibraryDirectories. Unlike the two newer
     * strategies, it neither drops duplicates nor rebuilds nativeLibraryPathElements.
     */
    private static final class NativeLibPathV14 {
        static void install(ClassLoader classLoader, File libPathChecked) throws Throwable {
            Object dexPathList = ReflectUtil.findField(classLoader, "pathList").get(classLoader);
            ReflectUtil.expandFieldArray(dexPathList, "nativeLibraryDirectories", new File[]{libPathChecked});
        }
    }

    private static final class NativeLibPathV23 {
        static void install(ClassLoader classLoader, File libPathChecked) throws Throwable {
            Object pathListObject = ReflectUtil.findField(classLoader, "pathList").get(classLoader);
            // The cast expects nativeLibraryDirectories to be a List<File>.
            List<File> libDirs = (List<File>) ReflectUtil.findField(pathListObject, "nativeLibraryDirectories").get(pathListObject);
            // A fresh list only feeds the rebuilt elements; it is never written back to the field.
            if (libDirs == null) {
                libDirs = new ArrayList<>(2);
            }
            //处理掉原有的同样路径的folder
            Iterator<File> libDirIt = libDirs.iterator();
            // Field.get returned the loader's own list, so this removal and the insert at index 0
            // edit nativeLibraryDirectories in place. The break limits removal to one entry.
            while (libDirIt.hasNext()) {
                File libDir = libDirIt.next();
                if (libPathChecked.equals(libDir) || libPathChecked.equals(sInstalledDir)) {
                    libDirIt.remove();
                    UniApi.getLogger().d("ZenvelixSo-SoUtils", "libDirIt.remove() " + libPathChecked.getAbsolutePath());
                    break;
                }
            }

            //移动到最前
            libDirs.add(0, libPathChecked);
            List<File> systemLibDirs = (List<File>) ReflectUtil.findField(pathListObject, "systemNativeLibraryDirectories").get(pathListObject);
            if (systemLibDirs == null) {
                systemLibDirs = new ArrayList<>(2);
            }
            UniApi.getLogger().d("ZenvelixSo-SoUtils", "systemLibDirs,size=" + systemLibDirs.size());

            final Method makeElements = ReflectUtil.findMethod(pathListObject, "makePathElements", List.class, File.class, List.class);
            ArrayList suppressedExceptions = new ArrayList();
            // App folders come before system folders, so the new folder at index 0 leads the list.
            // For example, app [X], system [S] and new folder N give [N, X, S].
            List<File> allDirs = new ArrayList<>(libDirs);
            allDirs.addAll(systemLibDirs);
            Object[] newElements = (Object[]) makeElements.invoke(pathListObject, allDirs, null, suppressedExceptions);
            Field nativeLibPathFiled = ReflectUtil.findField(pathListObject, "nativeLibraryPathElements");
            nativeLibPathFiled.setAccessible(true);
            // If an earlier reflective step throws, this field stays as it was, but
            // nativeLibraryDirectories may already have been edited before the fallback runs.
            nativeLibPathFiled.set(pathListObject, newElements);
        }
    }

    /**
     * Same steps as NativeLibPathV23, except that makePathElements takes a single List. This is
     * the first strategy tried above SDK 25.
     */
    private static final class NativeLibPathV25 {
        static void install(ClassLoader classLoader, File libPathChecked) throws Throwable {
            Object pathListObject = ReflectUtil.findField(classLoader, "pathList").get(classLoader);
            List<File> libDirs = (List<File>) ReflectUtil.findField(pathListObject, "nativeLibraryDirectories").get(pathListObject);
            if (libDirs == null) {
                libDirs = new ArrayList<>(2);
            }
            //处理掉原有的同样路径的folder
            Iterator<File> libDirIt = libDirs.iterator();
            while (libDirIt.hasNext()) {
                File libDir = libDirIt.next();
                if (libPathChecked.equals(libDir) || libPathChecked.equals(sInstalledDir)) {
                    libDirIt.remove();
                    UniApi.getLogger().d("ZenvelixSo-SoUtils", "libDirIt.remove()" + libPathChecked.getAbsolutePath());
                    break;
                }
            }
            //移动到最前
            libDirs.add(0, libPathChecked);
            List<File> systemLibDirs = (List<File>) ReflectUtil.findField(pathListObject, "systemNativeLibraryDirectories").get(pathListObject);
            if (systemLibDirs == null) {
                systemLibDirs = new ArrayList<>(2);
            }
            UniApi.getLogger().d("ZenvelixSo-SoUtils", "systemLibDirs,size=" + systemLibDirs.size());

            // If no single-List makePathElements exists, the throw makes addNativeLibraryDir fall
            // back to NativeLibPathV23.
            final Method makeElements = ReflectUtil.findMethod(pathListObject, "makePathElements", List.class);
            List<File> allDirs = new ArrayList<>(libDirs);
            allDirs.addAll(systemLibDirs);
            Object[] newElements = (Object[]) makeElements.invoke(pathListObject, allDirs);
            Field nativeLibPathFiled = ReflectUtil.findField(pathListObject, "nativeLibraryPathElements");
            nativeLibPathFiled.setAccessible(true);
            nativeLibPathFiled.set(pathListObject, newElements);
        }
    }
}
