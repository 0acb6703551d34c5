/*
 * Registers the network interceptors for mocking, redirection, recording and ATS replay in the
 * shared InterceptorManager chain. Each init overload picks which interceptors to add. Most
 * overloads go through addInterceptor, which skips any interceptor whose exact class is already in
 * the chain, so repeated init calls do not stack copies. The Application-only and configMap
 * overloads also register the WindVane JS bridge plugin. They turn recording on through
 * openCapture when the expiry time stored in shared preferences is still in the future.
 */
package com.tmall.wireless.disguiser;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.interceptors.ATSInterceptor;
import com.tmall.wireless.disguiser.interceptors.CaptureInterceptor;
import com.tmall.wireless.disguiser.interceptors.MockInterceptor;
import com.tmall.wireless.disguiser.interceptors.ProxyInterceptor;
import com.tmall.wireless.disguiser.main.GlobalFlags;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;

public class TMDisguiser implements Serializable {

    static {
        ReportUtil.a(-591017310);
        ReportUtil.a(1028243835);
    }

    /**
     * @param application 初始化
     * @param channel     channel名称
     */
    public static void init(Application application, String channel) {
        // Goes straight to InterceptorManager rather than through addInterceptor, so each call
        // appends another ATSInterceptor.
        InterceptorManager.addInterceptor(new ATSInterceptor(application, channel));
    }
    //表示mock和重定向两个功能

    public static void init(Application application) {
        addInterceptor(new MockInterceptor(application));
        addInterceptor(new ProxyInterceptor(application));

        Log.d("TMDisguiser", "init success");
        /**注册H5 WindvaneJsBridge*/
        WVPluginManager.registerPlugin("DisguiserJsBridge", DisguiserJsBridge.class, false);
        Log.d("TMDisguiser", " windvane init success");
        //录制开关在有效期内时开启录制功能
        if (judgeExpireTime(application)) {
            openCapture(application);
        }
    }

    public static void init(Application application, HashMap<String, Object> configMap) {
        addInterceptor(new MockInterceptor(application));
        addInterceptor(new ProxyInterceptor(application));

        Log.d("TMDisguiser", "init success");
        /**注册H5 WindvaneJsBridge*/
        WVPluginManager.registerPlugin("DisguiserJsBridge", DisguiserJsBridge.class, false);
        Log.d("TMDisguiser", " windvane init success");
        //录制开关在有效期内时开启录制功能
        if (judgeExpireTime(application)) {
            openCapture(application);
        }

    }

    /**
     * Does nothing when captureSwitch is false. Otherwise it adds CaptureInterceptor ahead of
     * MockInterceptor, directly and without the class check.
     */
    public static void init(Application application, boolean captureSwitch) {
        Context context = application.getApplicationContext();
        if (captureSwitch) {
            // Stores the device serial in GlobalFlags before the interceptors are created.
            GlobalFlags.setDeviceSerial(Build.SERIAL);
            //初始化录制功能
            InterceptorManager.addInterceptor(new CaptureInterceptor(context));
            //表示mock和重定向两个功能
            InterceptorManager.addInterceptor(new MockInterceptor(context));
            Log.d("TMDisguiser", "Interceptor init success");
        }
    }

    //判断Capture开关是否在有效期内
    public static boolean judgeExpireTime(Application application) {
        SharedPreferences settings = application.getApplicationContext().getSharedPreferences("com.tmall.wireless_disguiser_preference", Context.MODE_PRIVATE);
        long expireTime = settings.getLong("key_disguiser_expireTime", 0L);
        Log.d("TMDisguiser", "expireTime：" + expireTime);
        // The stored value is in seconds and is compared against the current time truncated to
        // seconds. A missing key reads as 0 and means off. Example: stored 1000 with a current
        // time of 999.7 s gives 999, so this returns true; at 1000.2 s it returns false.
        if (expireTime == 0 || expireTime <= System.currentTimeMillis() / 1000) {
            return false;
        } else {
            Log.d("TMDisguiser", "expireTime return true");
            return true;
        }
    }

    /**
     * 打开接口录制功能，并返回url地址
     *
     * @return 返回url
     */
    public static String openCapture(Application application) {
        boolean c = false;
        int size = InterceptorManager.getSize();
        //根据循环来避免重复添加capture
        GlobalFlags.setCaptureEnabled(true);
        for (int i = 0; i < size; i++) {
            Interceptor interceptor = InterceptorManager.getInterceptor(i);
            // Exact class comparison: a subclass of CaptureInterceptor in the chain does not count
            // as present.
            if (interceptor.getClass() == CaptureInterceptor.class) {
                c = true;
                break;
            }
        }
        if (!c) {
            InterceptorManager.addInterceptor(new CaptureInterceptor(application));
        }
        // The single-argument URLEncoder.encode uses the platform default charset.
        String url = URLEncoder.encode(GlobalFlags.getCaptureUrl());
        return url;

    }

    public static void addInterceptor(Interceptor interceptor) {
        boolean c = false;
        int size = InterceptorManager.getSize();
        for (int i = 0; i < size; i++) {
            Interceptor item = InterceptorManager.getInterceptor(i);
            // getClass equality means one instance per concrete class. A second MockInterceptor is
            // dropped, while a different class is appended at the end.
            if (item.getClass() == interceptor.getClass()) {
                c = true;
                break;
            }
        }

        if (!c) {
            InterceptorManager.addInterceptor(interceptor);
        }
    }
}
