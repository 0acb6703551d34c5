/*
 * Judges device condition from network bandwidth and battery, and frees cache under memory
 * pressure. Bandwidth is sampled between onRequestStart and onRequestStop. Each quality change
 * from ConnectionClassManager is mapped to a MobileState and sent to the single listener set by
 * setStateListener. The battery receiver that enable registers can set a shared BAD state, and
 * that state overrides every later bandwidth result. enable also hooks component callbacks that
 * call CacheManager.onLowMemory, and the singleton is built lazily on the first getInstance.
 */
package com.zenvelix.android.performancev2.pstate;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;

import com.zenvelix.android.performancev2.cache.CacheManager;
import com.zenvelix.android.performancev2.pstate.net.ConnectionClassManager;
import com.zenvelix.android.performancev2.pstate.net.ConnectionQuality;
import com.zenvelix.android.performancev2.pstate.net.DeviceBandwidthSampler;

public class MobileStateManager {

    private IState stateListener;

    /**
     * Only the battery receiver changes this, and only to BAD; nothing here resets it, so once it
     * is BAD every later bandwidth change reports BAD.
     */
    private MobileState.State state = MobileState.State.GOOD;

    private ConnectionClassManager connectionManager;

    private DeviceBandwidthSampler bandwidthSampler;

    private MobileStateManager (){
        connectionManager = ConnectionClassManager.getInstance();
        bandwidthSampler = DeviceBandwidthSampler.getInstance();
        // Maps quality to state: EXCELLENT or GOOD gives GOOD, MODERATE or UNKNOWN gives MEDIUM,
        // and any other quality gives BAD, unless the battery has already forced BAD. Nothing is
        // reported while no listener is set.
        connectionManager.register(new ConnectionClassManager.ConnectionClassStateChangeListener() {
            @Override
            public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
                if(state == MobileState.State.BAD){
                    if(stateListener != null){
                        stateListener.onEnterState(MobileState.State.BAD);
                    }
                    return;
                }
                if(bandwidthState == ConnectionQuality.EXCELLENT || bandwidthState == ConnectionQuality.GOOD){
                    if(stateListener != null){
                        stateListener.onEnterState(MobileState.State.GOOD);
                    }
                }else if(bandwidthState == ConnectionQuality.MODERATE || bandwidthState == ConnectionQuality.UNKNOWN){
                    if(stateListener != null){
                        stateListener.onEnterState(MobileState.State.MEDIUM);
                    }
                }else{
                    if(stateListener != null){
                        stateListener.onEnterState(MobileState.State.BAD);
                    }
                }
            }
        });
    }

    public static class MobileStateManagerHolder {
        public static final MobileStateManager instance = new MobileStateManager();

        private MobileStateManagerHolder(){
        }
    }

    public static MobileStateManager getInstance(){
        return MobileStateManagerHolder.instance;
    }


    /**
     * Each call adds another component callback and another battery receiver on the given context.
     */
    public void enable(Context context, CacheManager cacheManager){
        context.registerComponentCallbacks(new MyCallback(cacheManager));
        registerBatteryReceiver(context);
    }

    public void setStateListener(IState stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Sampling covers the request's traffic, so each start needs a matching onRequestStop.
     */
    public void onRequestStart() {
        bandwidthSampler.startSampling();
    }

    public void onRequestStop() {
        bandwidthSampler.stopSampling();
    }

    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            // A missing level reads -1 and a missing status reads BATTERY_STATUS_UNKNOWN; neither
            // one sets BAD.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A nearly empty battery that is not charging marks the device state as bad
            if(level != -1){
                // For example, level 3 while discharging or not charging sets BAD; level 3 while
                // charging does not.
                if(level < 5){
                    if(status == BatteryManager.BATTERY_STATUS_DISCHARGING || status == BatteryManager.BATTERY_STATUS_NOT_CHARGING){
                        state = MobileState.State.BAD;
                    }
                }
            }
        }
    }

    private void registerBatteryReceiver(Context context) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the latest
        // battery status right away.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BatteryReceiver batteryReceiver = new BatteryReceiver();
        context.registerReceiver(batteryReceiver, intentFilter);
    }

    public static class MyCallback implements ComponentCallbacks2 {

        private CacheManager cacheManager;

        public MyCallback(CacheManager cacheManager){
            this.cacheManager = cacheManager;
        }

        @Override
        public void onTrimMemory(int level) {
            // Only TRIM_MEMORY_RUNNING_LOW exactly clears the cache here, and every other trim
            // level is ignored, whereas onLowMemory clears it on every call.
            if (level == TRIM_MEMORY_RUNNING_LOW) {
                cacheManager.onLowMemory();
            }
        }

        @Override
        public void onLowMemory() {
            cacheManager.onLowMemory();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }
    }
}
