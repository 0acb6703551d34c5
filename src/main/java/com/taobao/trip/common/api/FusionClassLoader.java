/*
 * Creates objects by class name for the Fusion service loader, through a single shared instance.
 */
package com.taobao.trip.common.api;

import android.content.Context;
import android.util.Log;

/**
 *  Fusion专属类加载器，
 *  加载可执行的类
 */

public class FusionClassLoader {

    private FusionClassLoader() {
    }

    public static class Holder {
        public static FusionClassLoader instance = new FusionClassLoader();
    }

    public static FusionClassLoader getInstance(Context context) {
        // The context is not used.
        return Holder.instance;
    }

    /**
     * 使用类加载器新建实例
     * @return 对象
     */
    public Object newInstance(String dexPath, String className) {
        Object instance = null;
        try {
            // dexPath is ignored. The class is resolved with Class.forName through this class's
            // loader and built with its no-argument constructor.
            Class<?> clazz = Class.forName(className);
            instance = clazz.newInstance();
        } catch (Throwable exception) {
            // Any failure, such as an unknown class or a throwing constructor, is logged and null
            // is returned, so callers must handle null.
            Log.w("StackTrace", exception);
        }
        return instance;
    }

}
