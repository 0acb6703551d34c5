/*
 * Wraps the main thread's message handling so that each newly created Service gets a context
 * proxy. The static block resolves the reflective handles once: the CREATE_SERVICE code, the token
 * field, ContextWrapper's mBase and the ActivityThread's services map. handleMessage lets the
 * original callback and handler run first. For a create-service message it then finds the new
 * Service by token and swaps its base context for one from HookFactory.createContextProxy.
 */
package com.tmall.wireless.windowhook.hook;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.windowhook.WindowHookDebug;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * HandlerCallback
 */
public class ActivityThreadHandlerCallback implements Handler.Callback {
    /**
     * This handler's handleMessage runs when callback is null or returns false.
     */
    final Handler target;
    final Handler.Callback callback;
    /**
     * The default of 114 stays if reading CREATE_SERVICE fails before it is assigned.
     */
    private static int createServiceCode;
    private static int launchActivityCode;
    static Class contextWrapperClass;
    static Class createServiceDataClass;
    static Field tokenField;
    static Field mBaseField;
    /**
     * This is the ActivityThread's own map object, not a copy, so services created later appear in
     * it.
     */
    static Map<IBinder, Service> servicesMap;

    static {
        ReportUtil.a(-64495766);
        ReportUtil.a(-1043440182);
        createServiceCode = 114;
        launchActivityCode = 100;
        contextWrapperClass = ContextWrapper.class;
        try {
            createServiceDataClass = Class.forName("android.app.ActivityThread$CreateServiceData");
            tokenField = createServiceDataClass.getDeclaredField("token");
            tokenField.setAccessible(true);
            mBaseField = contextWrapperClass.getDeclaredField("mBase");
            mBaseField.setAccessible(true);
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object thread = null;
            // Above SDK 17 the current thread is read from the static field; older versions call
            // the static method instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Field currentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
                thread = FieldUtils.getFieldValue(null, currentActivityThreadField);
            } else {
                Method currentThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
                thread = currentThreadMethod.invoke(null);
            }
            Class activityThreadH = Class.forName("android.app.ActivityThread$H");
            Field createServiceH = activityThreadH.getDeclaredField("CREATE_SERVICE");
            createServiceH.setAccessible(true);
            // The platform's real value replaces the default, so the check in handleMessage
            // matches this device.
            createServiceCode = (Integer) createServiceH.get(null);
            Field mServicesField = activityThreadClass.getDeclaredField("mServices");
            servicesMap = (Map) FieldUtils.getFieldValue(thread, mServicesField);
        } catch (Exception e) {
            e.printStackTrace();
            //在debug模式下直接抛出
            WindowHookDebug.throwIfDebug(e);
        }
    }

    public ActivityThreadHandlerCallback(Handler target, Handler.Callback callback) {
        this.target = target;
        this.callback = callback;
    }

    /**
     * Always dispatches the message first, to the original callback and then target as Handler
     * does. Returns true so the Handler does not run its
     * own handleMessage again.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            dispatchMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // The lookup runs after dispatch, once the original handler has processed the create
        // message that the map entry depends on.
        if (msg.what == createServiceCode) {
            Object createServiceData = msg.obj;
            try {
                IBinder token = (IBinder) tokenField.get(createServiceData);
                Service service = servicesMap.get(token);
                if (service != null) {
                    Context base = (Context) FieldUtils.getFieldValue(service, mBaseField);
                    Context newBase = HookFactory.createContextProxy(base);
                    // mBase is written only when the proxy differs, so a base that is already a
                    // ContextImplProxy is left alone.
                    FieldUtils.setIfChanged(service, mBaseField, base, newBase);
                }
            } catch (Exception e) {
                // Failures in the swap are only printed, so the service keeps running with its
                // original context.
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Follows Handler.dispatchMessage's order for the callback and then the target, except that a
     * message's own Runnable is not checked here.
     */
    private void dispatchMessage(Message msg) {
        try {
            if (callback != null && callback.handleMessage(msg)) {
                return;
            }
            target.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
