/*
 * Makes downloaded native libraries visible to the class loader that loaded Atlas, then loads each
 * one. install reaches the loader's private pathList by reflection and puts libDir at the front of
 * its native library directories: an array before Android M, a list from M on, plus a new native
 * path element from M on. It then looks up Runtime's hidden loadLibrary0, falling back to
 * loadLibrary, and calls it for each library with a name derived from the file name. Each
 * library's outcome goes to the listener's install callback. A failure while changing the path
 * list marks the context unsuccessful and returns before any load.
 */
package com.taobao.update.updater;

import android.os.Build;
import android.taobao.atlas.framework.Atlas;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.update.NativeLibUpdateContext;
import com.taobao.update.model.NativeLibInfo;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class NativeLibInstaller {

    /**
     * Parameter list looked up on DexPathList$Element by makeNativeElement for API levels up to
     * N_MR1.
     */
    static Class[] constructorParamTypes = {File.class, boolean.class, File.class, DexFile.class};

    public void install(NativeLibUpdateContext nativeLibUpdateContext) {

        // The directory is added to this loader's path list, and the libraries are loaded through
        // this same loader.
        ClassLoader bundleClassLoader = Atlas.class.getClassLoader();
        // An empty list returns before the loader is touched, leaving success unchanged.
        if (nativeLibUpdateContext.libInfos.size() == 0) {
            return;
        }

        try {

            Field pathListField = findField(bundleClassLoader, "pathList");
            Object dexPathList = pathListField.get(bundleClassLoader);

            // A missing or empty libDir skips the path change, but the libraries are still loaded
            // below.
            if (!TextUtils.isEmpty(nativeLibUpdateContext.libDir) && new File(nativeLibUpdateContext.libDir).exists()) {

                // Prepending places the new directory ahead of the existing entries in the search
                // order.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    prependArrayField(dexPathList, "nativeLibraryDirectories", new Object[]{
                            new File(nativeLibUpdateContext.libDir)});
                } else {
                    prependListField(dexPathList, "nativeLibraryDirectories", new File(nativeLibUpdateContext.libDir));
                }

                // From M on, the element list is searched as well, so an element for the same
                // directory is prepended there too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    prependArrayField(dexPathList, "nativeLibraryPathElements",
                            new Object[]{makeNativeElement(new File(nativeLibUpdateContext.libDir))});

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            nativeLibUpdateContext.success = false;
            return;
        }

        Method loadMethod = null;
        try {
            // loadLibrary0(ClassLoader, String) is tried first. If it is absent,
            // loadLibrary(String, ClassLoader) is tried. If both are missing, loadMethod stays
            // null and each library fails in the loop below.
            loadMethod = Runtime.class.getDeclaredMethod("loadLibrary0", ClassLoader.class, String.class);
            loadMethod.setAccessible(true);

        } catch (NoSuchMethodException e) {
            try {
                loadMethod = Runtime.class.getDeclaredMethod("loadLibrary", String.class, ClassLoader.class);
                loadMethod.setAccessible(true);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        for (NativeLibInfo nativeLibInfo : nativeLibUpdateContext.libInfos) {
            try {
                if (loadMethod != null && loadMethod.getName().equals("loadLibrary0")) {
                    String libName = nativeLibInfo.localFile.getName();
                    // The name is cut at its first dot and its first three characters are dropped,
                    // so libfoo.so becomes foo, the short form that loadLibrary takes.
                    String soName = libName.split("\\.")[0];
                    soName = soName.substring(3);
                    loadMethod.invoke(Runtime.getRuntime(), bundleClassLoader, soName);
                } else {
                    if (loadMethod != null && loadMethod.getName().equals("loadLibrary")) {
                        String libName = nativeLibInfo.localFile.getName();
                        String soName = libName.split("\\.")[0];
                        soName = soName.substring(3);
                        loadMethod.invoke(Runtime.getRuntime(), soName, bundleClassLoader);
                    } else {
                        throw new NoSuchMethodException("no runtime loader method");
                    }
                }
            } catch (Exception e) {
                // A failed library is reported and skipped. The remaining libraries still load,
                // and context.success is not changed here.
                e.printStackTrace();
                //设置失败回调
                if(nativeLibUpdateContext.listener !=null){
                    if( nativeLibUpdateContext.listener.getInstallCallback() !=null)
                    {
                        nativeLibUpdateContext.listener.getInstallCallback().onInstallFailure(nativeLibInfo.url,nativeLibInfo.localFile.getPath());
                    }
                }
                continue;
            }
            if(nativeLibUpdateContext.listener !=null && nativeLibUpdateContext.listener.getInstallCallback() !=null)
            {
                nativeLibUpdateContext.listener.getInstallCallback().onInstallSuccess(nativeLibInfo.url,nativeLibInfo.localFile.getPath());
            }
        }

    }

    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        // Walks up from the instance's runtime class, so a field declared in any superclass is
        // found; the field is made accessible before it is returned.
        for (Class clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
                // not declared here, try the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in "
                + instance.getClass());
    }

    private static void prependArrayField(Object instance, String fieldName,
                                          Object[] elements) throws NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field jlrField = findField(instance, fieldName);
        Object[] original = (Object[]) jlrField.get(instance);
        // The new array keeps the original component type so the field accepts it. The new
        // elements fill the front and the old entries follow, so [a] prepended to [x, y] gives [a,
        // x, y].
        Object[] newElements = (Object[]) Array.newInstance(original.getClass()
                .getComponentType(), original.length + elements.length);
        int i = 0;
        for (Object element : elements) {
            newElements[i] = element;
            i += 1;
        }
        System.arraycopy(original, 0, newElements, elements.length,
                original.length);
        jlrField.set(instance, newElements);
    }

    private static void prependListField(Object instance, String fieldName,
                                         Object element) throws NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field jlrField = findField(instance, fieldName);
        List original = (List) jlrField.get(instance);
        // Changes the existing list in place instead of replacing the field.
        original.add(0, element);
    }

    public static Object makeNativeElement(File libDir) throws IOException {

        Object nativeElement;
        // Above N_MR1, or on an N_MR1 preview build, the one-argument NativeLibraryElement
        // constructor is used; otherwise the older Element constructor is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0) {

            try {
                Class dexPathListElementClass = Class.forName("dalvik.system.DexPathList$NativeLibraryElement");
                Constructor nativeLibraryConstructor = dexPathListElementClass.getDeclaredConstructor(File.class);
                nativeLibraryConstructor.setAccessible(true);
                nativeElement = nativeLibraryConstructor.newInstance(libDir);

            } catch (Exception e) {
                throw new IOException("make nativeElement fail", e);
            }


        } else {
            try {
                Class dexPathListElementClass = Class.forName("dalvik.system.DexPathList$Element");
                Constructor constructor = findConstructor(dexPathListElementClass, constructorParamTypes);
                if (constructor == null) {
                    throw new IOException("make nativeElement fail | error constructor");

                }
                // Only the directory and true are supplied; the last two arguments are null.
                nativeElement = constructor.newInstance(libDir, true, null, null);
            } catch (Exception e) {
                throw new IOException("make nativeElement fail", e);
            }
        }
        return nativeElement;
    }

    private static Constructor findConstructor(Class clazz, Class... paramTypes) {

        Constructor constructor = null;
        try {
            // Returns null instead of throwing when no matching constructor exists, and
            // makeNativeElement turns that null into an IOException.
            constructor = clazz.getDeclaredConstructor(paramTypes);
        } catch (Throwable throwable) {
            Log.w("KernalBundleImpl", "can not create element by args" + paramTypes);
        }
        return constructor;
    }


}
