/*
 * Wraps one SharedPreferences file per name and caches it in a map, so every get with the same
 * name returns the same object. The Application is found by reflection on
 * android.app.ActivityThread, so no Context has to be passed in. If the Application cannot be
 * found, construction throws.
 */
package com.cmic.data.sdk.log;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import app.bridge.PrefsUtils;

public class SpUtils {

    private SharedPreferences sp;
     // SP 实例
    private static final Map<String, SpUtils> instances = new ConcurrentHashMap<>();

    /**
     * Throws NullPointerException when the current Application cannot be obtained; reflection
     * errors are printed and end in the same exception.
     */
    private SpUtils(String spName, int mode) {

        Application app = null;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getMethod("currentActivityThread");
            Object activityThread = method.invoke(null);
            Method method2 = clazz.getMethod("getApplication");
            Application application = (Application) method2.invoke(activityThread);
            if (application == null) {
                throw new NullPointerException("u should init first");
            } else {
                app = application;
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (app == null) {
            throw new NullPointerException("u should init first");
        }
        sp = app.getSharedPreferences(spName, mode);
    }

     // 获取 SP 实例，默认文件名为 spUtils,MODE_PRIVATE
     public static SpUtils get(String spName) {
         // An empty or all-whitespace name maps to "spUtils", and a null name throws from isSpace.
         if (isSpace(spName)) spName = "spUtils";
         SpUtils sp = instances.get(spName);
         if (sp == null) {
             // Re-checking inside the lock keeps two threads from each creating an instance for
             // the same name.
             synchronized (SpUtils.class) {
                 sp = instances.get(spName);
                 if (sp == null) {
                     sp = new SpUtils(spName, Context.MODE_PRIVATE);
                     instances.put(spName, sp);
                 }
             }
         }
         return sp;
     }

     /**
      * Returns true for an empty string, since the loop never runs.
      */
     private static boolean isSpace(String s) {
         for (int i = 0, len = s.length(); i < len; ++i) {
             if (!Character.isWhitespace(s.charAt(i))) {
                 return false;
             }
         }
         return true;
     }


     public String getString(String key, String defaultValue) {
         return sp.getString(key, defaultValue);
     }

     /**
      * With ispp true the write is delegated to PrefsUtils.putString. Otherwise it is committed
      * with apply, which writes to disk asynchronously. EventCache and FlushTask always pass true.
      */
     public void putString2(String key, String value, boolean ispp) {
         if (ispp) {
             PrefsUtils.putString(sp, key, value);
         } else {
             sp.edit().putString(key, value).apply();
         }

     }



}
