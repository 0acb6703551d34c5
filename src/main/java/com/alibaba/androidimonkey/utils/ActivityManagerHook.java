/*
 * Watches activity launches in the current process by replacing the IActivityManager instance held
 * in the Singleton stored in ActivityManagerNative.gDefault with a dynamic proxy whose handler is
 * this class. Every call then passes through invoke. For startActivity calls whose intent names a
 * component outside the "ski_activity" list, invoke shifts the last intent into preIntent and
 * stores the new one in currentIntent, then forwards the call to the real manager. getIntentUrl
 * later consumes one of these two static intents by activity name, so hookActivityManager has to
 * run before the launches whose URIs are wanted.
 */
package com.alibaba.androidimonkey.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.androidimonkey.model.ActivityModel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hook方式监控Activity的启动
 *
 */
public class ActivityManagerHook implements InvocationHandler {
    /**
     * The real IActivityManager that every proxied call is forwarded to.
     */
    private final Object base;
    /**
     * Static and shared across the process; together they hold the two most recent recorded launch
     * intents, with the older one in preIntent.
     */
    public static Intent preIntent;
    public static Intent currentIntent;

    public ActivityManagerHook(Object base) {
        this.base = base;
    }

    public static String getIntentUrl(String activityName){
        // preIntent is checked first, and a matched intent is cleared so its URI is returned only
        // once. Example: launching A then B and asking for A returns A's URI and leaves B in
        // currentIntent.
        if(preIntent!=null && !TextUtils.isEmpty(activityName) && activityName.equals(ActivityModel.getIntentName(preIntent))){
            String intentUrl = preIntent.toUri(0);
            preIntent = null;
            return intentUrl;
        }else if(currentIntent!=null && !TextUtils.isEmpty(activityName) && activityName.equals(ActivityModel.getIntentName(currentIntent))){
            String intentUrl = currentIntent.toUri(0);
            currentIntent = null;
            return intentUrl;
        }else{
            LogUtil.info("get intentUrl fail\n" +
                    "activity："+activityName +"\n" +
                    "currentIntent："+ (currentIntent!=null?ActivityModel.getIntentName(currentIntent):"") +"\n" +
                    "preIntent："+ (preIntent!=null?ActivityModel.getIntentName(preIntent):""));
            // An empty string, not null, signals that neither intent matched.
            return "";
        }
    }

    /**
     * 实现Activity的启动监控
     */
    public static void hookActivityManager() {
        try {
            // 获取class
            Class<?> activityManagerNativeClass = Class
                    .forName("android.app.ActivityManagerNative");
            if (activityManagerNativeClass == null) {
                return;
            }

            // 获取字段
            final Field gDefaultField = activityManagerNativeClass
                    .getDeclaredField("gDefault");
            // 获取静态gDefault字段的值
            Object gDefault = ReflectUtil.getFieldValue(gDefaultField,
                    gDefaultField);

            // 获取class
            Class<?> singletonClass = Class.forName("android.util.Singleton");
            if (singletonClass == null) {
                return;
            }

            // 获取Singleton的mInstance字段
            Field mInstanceField = singletonClass.getDeclaredField("mInstance");
            // 因为mInstanceField是非静态,所以传递对象实例 这里是gDefault，操作其mInstance字段就是操作Singleton.mInstance
            Object mInstanResult = ReflectUtil.getFieldValue(gDefault,
                    mInstanceField);

            // If any reflective lookup throws, the catch below prints the trace and the manager is
            // left unreplaced, since the swap is the last step.
            Class<?> iActivityManagerIntercept = Class
                    .forName("android.app.IActivityManager");

            // 修改对象实例为动态实例
            ReflectUtil.setFieldIfChanged(
                    gDefault,
                    mInstanceField,
                    mInstanResult,
                    Proxy.newProxyInstance(ActivityManagerHook.class.getClassLoader(),
                            new Class<?>[] { iActivityManagerIntercept },
                            new ActivityManagerHook(mInstanResult)));

            LogUtil.debug("Hook IActivityManager success");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        if ("startActivity".equals(method.getName())) {
            Intent intent = null;
            if (args != null && args.length > 0) {
                // The loop does not stop at the first match, so when several arguments are Intents
                // the last one is recorded.
                for (int i = 0; i < args.length; i++) {
                    Object object = args[i];
                    if (object != null) {
                        if (object instanceof Intent) {
                            intent = (Intent) object;
                        }
                    }
                }
            }

            if (intent != null) {
                // Intents without an explicit component are not recorded, and neither are those
                // whose class is in the skip list.
                if (intent != null && intent.getComponent() != null && !ConfigUtil.getList("ski_activity").contains(intent.getComponent().getClassName())) {
                    preIntent = currentIntent;
                    currentIntent = intent;
                    LogUtil.info("startActivity: " + (currentIntent != null ? currentIntent.toUri(0) : "none"));
                }
            }

        }
        // 执行原有逻辑
        try {
            return method.invoke(base, args);
        } catch (InvocationTargetException e) {
            // Unwrapping the cause makes the proxy throw the exception the real manager threw, not
            // the reflection wrapper.
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

}
