/*
 * Startup callback that keeps the bucket map refreshed. execute calls init with the Application.
 * init fetches once, then registers an activity lifecycle callback and a local broadcast receiver.
 * Both fetch again later: the lifecycle callback when an activity named HomeActivity is created,
 * and the receiver when the foreground action arrives. The background action is also registered,
 * but only the foreground action triggers a fetch.
 */
package com.taobao.trip.commonbusiness.urlprocesser;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.common.util.AppLaunchedCallback;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

@Keep
public class UrlAbtestProcesser extends AppLaunchedCallback {
    private static String TAG = "UrlAbtestProcesser";
    public static final String SWITCH_BACKGROUND = "com.taobao.trip.background";
    public static final String SWITCH_FOREGROUND = "com.taobao.trip.foreground";
    public static final String H5_SUFFIXVALUE = "_fli_webview";
    public static final String WEEX_SUFFIXVALUE = "_fli_weex";
    public static final String FLUTTER_SUFFIXVALUE = "un_flutter";
    public static final String AB_VAILD = "1";
    public static final String HOME_ACTIVITY = "HomeActivity";

    @Override
    public void execute(Context context) {
        // The application context is cast to Application because lifecycle callbacks can only be
        // registered there.
        Application application = (Application) context.getApplicationContext();
        init(application);
    }

    public void init(Application application){
        AbBucketInfoManager.getInstance().fetchBucketInfo();
        application.registerActivityLifecycleCallbacks(mActivityLifeCycleClassbacks);
        BackgroundReceiver receiver = new BackgroundReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SWITCH_BACKGROUND);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        intentFilter.addAction(SWITCH_FOREGROUND);
        // The receiver is registered through the manager returned by
        // UIHelper.getBroadcastManager(). Foreground and background actions sent elsewhere reach
        // it only if they go through that same manager.
        UIHelper.getBroadcastManager().registerReceiver(receiver,intentFilter);
    }

    public static class BackgroundReceiver extends BroadcastReceiver {
        public BackgroundReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Other actions, including the background one, are ignored.
                if (SWITCH_FOREGROUND.equals(intent.getAction())) {
                    AbBucketInfoManager.getInstance().fetchBucketInfo();
                }
            } catch (Throwable e) {
                UniApi.c().e(TAG, "BackgroundReceiver", e);
            }

        }
    }

    private final Application.ActivityLifecycleCallbacks mActivityLifeCycleClassbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            // Compares only the simple class name, so any activity class named exactly
            // HomeActivity, in any package, triggers a fetch.
            if (activity.getClass().getSimpleName().equals(HOME_ACTIVITY)){
                UniApi.c().i(TAG,activity.getLocalClassName());
                AbBucketInfoManager.getInstance().fetchBucketInfo();
            }
        }

        // The remaining lifecycle events are not needed for refreshing and are left empty.
        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };
}
