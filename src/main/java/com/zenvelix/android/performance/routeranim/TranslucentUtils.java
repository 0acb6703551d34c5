/*
 * Switches a non-root Activity to a translucent window and back by calling Activity's own
 * convertToTranslucent and convertFromTranslucent methods through reflection. The listener type
 * and a do-nothing proxy of it are looked up once and kept in static fields for later calls.
 * Reflection failures are swallowed, so where these members are missing the calls change nothing
 * except the window background.
 */
package com.zenvelix.android.performance.routeranim;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.drawable.ColorDrawable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TranslucentUtils {
    private static Class translucentListenerClass;
    private static Object translucentListenerProxy;

    public static void convertToTranslucent(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isTaskRoot()) {
            return;
        }
        try {
            //1、寻找TranslucentConversionListener类型
            if (translucentListenerClass == null) {
                Class[] declaredClasses = Activity.class.getDeclaredClasses();
                // The loop does not stop at the first match, so if several nested classes contain
                // the name, the last one wins.
                for (Class clazz : declaredClasses) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentListenerClass = clazz;
                    }
                }
            }

            if (translucentListenerProxy == null && translucentListenerClass != null) {
                // The handler returns null for every method, so any callback the platform makes on
                // this listener is ignored.
                translucentListenerProxy = Proxy.newProxyInstance(translucentListenerClass.getClassLoader(), new Class[]{translucentListenerClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return null;
                    }
                });
            }

            //2、查询activity info
            Object options = null;
            try {
                Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                getActivityOptions.setAccessible(true);
                // options stays null if getActivityOptions is missing or fails, and null is then
                // passed on to convertToTranslucent.
                options = getActivityOptions.invoke(activity);
            } catch (Exception e) {
                //无所谓
            }

            //3、调用convertToTranslucent方法
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentListenerClass, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, new Object[]{translucentListenerProxy, options});

        } catch (Throwable e) {
            //ignore
        }

        // 不要Window背景
        if (activity.getWindow() != null) {
            // 0xFFFFFF has a zero alpha byte, so this background is fully transparent and the
            // activity beneath shows through.
            ColorDrawable background = new ColorDrawable();
            background.setColor(0xFFFFFF);
            activity.getWindow().setBackgroundDrawable(background);
        }
    }

    public static void convertFromTranslucent(Activity activity) {
        if (activity.isTaskRoot()) {
            return;
        }
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
