/*
 * Installs window hooks, guarded by a static flag and chosen by platform level. Below KitKat it
 * swaps the Application's base context for a proxy, registers lifecycle callbacks that proxy each
 * new Activity's base context and mWindowManager, and places a callback on ActivityThread's main
 * handler. From KitKat on, it only replaces WindowManagerGlobal's list of window root views with a
 * RootViewListHook. Each step catches its own exceptions, and installed is set even when one of
 * them failed, so a later install call never retries.
 */
package com.tmall.wireless.windowhook.hook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.WindowHookDebug;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class WindowManagerHookHelper implements IWindowManagerHookHelper{
    static boolean installed = false;

    static {
        ReportUtil.a(1886124066);
        ReportUtil.a(893190161);
    }
    
    @Override
    public void install(Context context) {
        if (installed) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Logs timestamps around each pre-KitKat step so the cost of each hook can be read
            // from the log.
            Log.i("WindowManagerHookHelper", "Time0:" + System.currentTimeMillis());
            hookContextBase(context);
            Log.i("WindowManagerHookHelper", "Time1:" + System.currentTimeMillis());
            hookActivityThreadHandler();
            Log.i("WindowManagerHookHelper", "Time2:" + System.currentTimeMillis());
        } else {
            hookWindowManagerGlobal();
        }

        installed = true;
    }

    private void hookContextBase(Context context) {
        // A non-Application context is swapped for its application context; if that is still not
        // an Application, nothing is hooked and no callbacks are registered.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }

        if (context instanceof Application) {
            Application application = (Application) context;
            
            try {
                Field field = ContextWrapper.class.getDeclaredField("mBase");
                Context base = (Context) FieldUtils.getFieldValue(application, field);
                // Passes the current base context and a HookFactory proxy wrapping it to
                // FieldUtils.setIfChanged.
                FieldUtils.setIfChanged(application, field, base, HookFactory.createContextProxy(base));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even if the base-context swap threw, because that exception is caught above.
            registerActivityCallbacks(application);
        }
    }
    
    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // Activities created after registration get both their base context and
                        // their mWindowManager field proxied, in that order; any failure is logged
                        // and the activity continues unhooked.
                        try {
                            Field field = ContextWrapper.class.getDeclaredField("mBase");
                            Context base = (Context)FieldUtils.getFieldValue(activity, field);
                            FieldUtils.setIfChanged(activity, field, base, HookFactory.createContextProxy(base));
                             
                            field = Activity.class.getDeclaredField("mWindowManager");
                            WindowManager windowManager = (WindowManager)FieldUtils.getFieldValue(activity, field);
                            FieldUtils.setIfChanged(activity, field, windowManager, HookFactory.createWindowManagerProxy(windowManager));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }
                }
        );
    }
    
    private void hookActivityThreadHandler() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = null;
            // Above JELLY_BEAN_MR1 the current ActivityThread is read from its static field,
            // passing null as the target; older levels call the static currentActivityThread()
            // instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Field sCurrentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
                activityThread = FieldUtils.getFieldValue(null, sCurrentActivityThreadField);
            } else {
                Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
                activityThread = currentActivityThreadMethod.invoke(null);
            }

            Field mHField = activityThreadClass.getDeclaredField("mH");
            Handler mH = (Handler)FieldUtils.getFieldValue(activityThread, mHField);

            // Handler.dispatchMessage consults mCallback before handleMessage, so the HookFactory
            // callback, built with mH and the previous callback, sees messages first.
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            Handler.Callback base = (Handler.Callback)FieldUtils.getFieldValue(mH, mCallbackField);
            FieldUtils.setIfChanged(mH, mCallbackField, base, HookFactory.createHandlerCallback(mH, base));
        } catch (Exception e) {
            e.printStackTrace();
            WindowHookDebug.throwIfDebug(e);
        }
    }

    private void hookWindowManagerGlobal() {
        try {
            // The class is loaded through the loader of Context, the platform class, so the
            // framework's WindowManagerGlobal is found.
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal", true, Context.class.getClassLoader());
            Field mViewsField = windowManagerGlobalClass.getDeclaredField("mViews");
            Method getInstanceMethod = windowManagerGlobalClass.getDeclaredMethod("getInstance");

            Object windowManagerGlobalInstance = getInstanceMethod.invoke(null);

            mViewsField.setAccessible(true);
            List<Object> oldList = (List<Object>) mViewsField.get(windowManagerGlobalInstance);

            List<Object> newList = (List<Object>) (List<?>) new RootViewListHook();
            
            // Existing entries are copied into the new list so windows attached before install
            // stay listed; a null old list just leaves the new list empty.
            if (oldList != null) {
                for (Object object: oldList) {
                    newList.add(object);
                }
            }
            
            mViewsField.set(windowManagerGlobalInstance, newList);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
