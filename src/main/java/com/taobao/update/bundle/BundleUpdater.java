/*
 * Takes bundle-update payloads handed over through UpdateDataSource, runs them through
 * BundleUpdateFlowController and reports the outcome to an optional PatchListener. The constructor
 * registers this object under the "dynamic" key and reports any pending reboot-efficiency record.
 * a(JSONObject, boolean, String) applies its guards, picks either a rollback or the first listed
 * bundle, and dispatches it. Callbacks c(), c_() and a() switch the static enabled flag: c() arms
 * a repeating exit alarm, and c_() kills the process after exitDelay. A static listener list is
 * shared by all instances and fed by notifyStepChanged and notifyStateChanged.
 */
package com.taobao.update.bundle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.ActivityTaskMgr;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.util.WrapperUtil;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.update.adapter.UpdateMonitor;
import com.taobao.update.bundle.history.UpdateTimeLine;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.datasource.local.UpdateLocalDataStore;
import com.taobao.update.framework.BeanFactory;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.framework.UpdateLifeCycle;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

public class BundleUpdater extends UpdateLifeCycle implements UpdateListener {
    /**
     * Set through a(PatchListener); every use checks it for null, so updates also run without a
     * listener.
     */
    private UpdateListener.PatchListener patchListener;
    /**
     * Static, so all instances share it; c() and c_() clear it and a() sets it again.
     */
    public static boolean enabled = true;
    private boolean autoUpdate = true;
    /**
     * Stops c() from registering the exit receiver and alarm more than once for this instance.
     */
    private boolean exitReceiverRegistered = false;
    /**
     * Milliseconds that c_() waits before it kills the process.
     */
    private int exitDelay = 5000; //默认5s

    public BundleUpdater(int exitDelay, boolean autoUpdate){
        // A zero argument keeps the 5000 ms default instead of meaning an immediate exit.
        if (exitDelay != 0){
            this.exitDelay = exitDelay;
        }
        this.autoUpdate = autoUpdate;
        //清理本地缓存数据
        if(Boolean.valueOf(System.getProperty("APK_INSTALLED","false"))){
            RuntimeVariables.androidApplication.getSharedPreferences("dd_update",0).edit().clear().apply();
        }
        // Hands this instance to UpdateDataSource.b().a under the "dynamic" key; the
        // UpdateListener methods below are what it implements.
        UpdateDataSource.b().a("dynamic",this);
        reportRebootEfficiency();
    }

    public static List<UpdateStateLister> stateListeners = new ArrayList<>();

    /**
     * The contains check, which uses equals, keeps each listener in the list at most once, so it
     * is notified once per event.
     */
    public static void addStateLister(UpdateStateLister lister){
        if(!stateListeners.contains(lister)){
            stateListeners.add(lister);
        }
    }

    public static void removeStateLister(UpdateStateLister lister){
        if(stateListeners.contains(lister)) {
            stateListeners.remove(lister);
        }
    }


    @Override
    public void a(boolean network, JSONObject json, String context) {
        a(json,network,context);
    }

    @Override
    public void a(PatchListener listener) {
        this.patchListener = listener;
    }

    @Override
    public boolean a(JSONObject json, boolean manual, String updateContext) {
        boolean result = false;
        // Set before the try, so the flag is recorded even when the payload is then rejected.
        Framework.updateHappend = true;
        try {
            // "jsSwitch" counts as on when unset; switching it off, a null payload or
            // Framework.isUpdated() each skip the update.
            if (!PreferenceManager.getDefaultSharedPreferences(RuntimeVariables.androidApplication).getBoolean("jsSwitch",true)
                    || json == null || Framework.isUpdated()) {
                return result;
            }
            WrapperUtil.appendLog("server_response_" + UpdateUtils.a(), json);
            WrapperUtil.persisitKeyPointLog(UpdateUtils.a());
            // With auto update off, only a context equal to "scan" in any case gets through; e.g.
            // "SCAN" passes, while "dynamic" returns false.
            if (!autoUpdate && !"scan".equalsIgnoreCase(updateContext)) { //only scan scene updates when auto update is off
                return result;
            }
            if (patchListener != null) {
                patchListener.b();
            }

            TaskContext taskContext;
            // Only the presence of the key matters, not its value; this path ignores "bundles" and
            // passes a blank BundleUpdateData with rollback set.
            if (json.containsKey("rollback")) {
                BundleUpdateData data = new BundleUpdateData();
                data.rollback = true;
                BundleUpdateFlowController processor = new BundleUpdateFlowController();
                taskContext = processor.a(data, false, updateContext);
            } else {
                // An absent or empty array returns false after patchListener.b() has already
                // fired, with no result callback.
                if (json.getJSONArray("bundles") == null || json.getJSONArray("bundles").isEmpty()) {
                    return result;
                }
                // Only the first element is converted; any further entries in the array are not
                // processed.
                BundleUpdateData data = UpdateUtils.a(json.getJSONArray("bundles").getJSONObject(0), BundleUpdateData.class);
                BundleUpdateFlowController processor = new BundleUpdateFlowController();
                taskContext = processor.a(data, false, updateContext);
            }
            UpdateDataSource.b().c();
            // Success calls a(). Error -45, which PatchFileChecker sets on a base-version
            // mismatch, calls a(message) after a second UpdateDataSource.b().c(). Anything else,
            // including a null context, calls a(message) with "no task context" as the fallback.
            if (taskContext != null && taskContext.success) {
                if (patchListener != null) {
                    patchListener.a();
                }
            } else if (taskContext != null && taskContext.errorCode == -45) {
                UpdateDataSource.b().c();
                if (patchListener != null) {
                    patchListener.a(taskContext.errorMessage);
                }
            } else {
                if (patchListener != null) {
                    patchListener.a(taskContext != null ? taskContext.errorMessage : "no task context");
                }
            }
        }catch (Throwable throwable){
            // A caught Throwable is only passed to ThrowableExtension.a, and the listener gets no
            // result callback.
            ThrowableExtension.a(throwable);
        }
        return true;
    }

    /**
     * Reads the stored "bundleupdatetimeline" JSON and reports a "reboot" event when its
     * lastversion differs from UpdateUtils.a().
     */
    private void reportRebootEfficiency(){
        String bundleTimelineStr = UpdateLocalDataStore.a(UpdateRuntime.a()).a("bundleupdatetimeline");
        if(!TextUtils.isEmpty(bundleTimelineStr)){
            UpdateTimeLine bundleTimeLine = JSON.parseObject(bundleTimelineStr,UpdateTimeLine.class);
            if(bundleTimeLine != null && (!TextUtils.isEmpty(bundleTimeLine.lastversion)) && !UpdateUtils.a().equals(bundleTimeLine.lastversion)){
                bundleTimeLine.reboottime = System.currentTimeMillis();
                // With no UpdateMonitor bean, nothing is sent.
                UpdateMonitor monitor = BeanFactory.a(UpdateMonitor.class);
                if(monitor != null){
                    monitor.add("ddefficiency",true,"reboot","","",bundleTimeLine.lastversion,UpdateUtils.a(),"");
                    monitor.commit("ddefficiency");
                }
            }
            // Writing an empty string makes the isEmpty check fail on later runs, so each stored
            // timeline is reported only once, whether or not it was sent.
            UpdateLocalDataStore.a(UpdateRuntime.a()).a("bundleupdatetimeline","");//执行完成清理，避免duplicate
        }
    }

    @Override
    public void c() {
        // Updates are disabled in every case, but the kill timer is armed only when
        // UpdateRuntime.b is true.
        enabled = false;
        if(UpdateRuntime.b) {
            if(!exitReceiverRegistered){
                RuntimeVariables.androidApplication.registerReceiver(new BundleInstalledExitAppReceiver(), new IntentFilter("com.taobao.update.bundle.action.BUNDLEINSTALLED_EXIT_APP"));
                AlarmManager am = (AlarmManager) RuntimeVariables.androidApplication.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(RuntimeVariables.androidApplication, BundleInstalledExitAppReceiver.class);
                intent.setAction("com.taobao.update.bundle.action.BUNDLEINSTALLED_EXIT_APP");
                // The first fire comes 300000 ms (5 minutes) from now on the elapsed-realtime
                // clock and repeats about every 5 minutes; the WAKEUP type wakes the device.
                long timerTime = SystemClock.elapsedRealtime() + 300000L;
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so setting it
                // again replaces the alarm instead of adding one.
                am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timerTime, 300000,
                        PendingIntent.getBroadcast(RuntimeVariables.androidApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                exitReceiverRegistered = true;
                Log.d("BundleInstaller", "设置杀掉进程定时器成功,开始触发时间："+timerTime+" 间隔重复时间： 300000");
            }
        }
    }

    @Override
    public void c_() {
        enabled = false;
        if(UpdateRuntime.b) {
            // new Handler() binds to the calling thread's Looper, so c_() must run on a thread
            // that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //exit app
                    ActivityTaskMgr.getInstance().clearActivityStack();
                    BundleInstalledExitAppReceiver.a();
                    UpdateUtils.a(UpdateRuntime.a());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, BundleUpdater.this.exitDelay);
        }
    }

    @Override
    public void a() {
        enabled = true;
    }


    /**
     * Called synchronously, on the notifier's thread, by the static notify methods.
     */
    public interface UpdateStateLister{
        void onStepChanged(BundleUpdateStep step, boolean success, String detail);
        void onStateChanged(Boolean updating);
    }


    public static void notifyStepChanged(BundleUpdateStep step,boolean suceses,String detail){
        // Iterates over a copy, so a listener can add or remove itself during the callback without
        // a ConcurrentModificationException; null entries are skipped.
        for(UpdateStateLister lister : new ArrayList<>(stateListeners)){
            if(lister != null){
                lister.onStepChanged(step,suceses,detail);
            }
        }
    }

    public static void notifyStateChanged(boolean updating){
        for(UpdateStateLister lister : new ArrayList<>(stateListeners)){
            if(lister != null){
                lister.onStateChanged(updating);
            }
        }
    }

}
