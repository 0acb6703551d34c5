/*
 * Single shared holder of splash decision state: a lazily loaded remote switch config, the
 * prediction timeout in milliseconds, and volatile and atomic fields for the decided, requesting
 * and retry state. Holder creates the one instance the first time it is referenced. The static
 * methods take the manager as a parameter, which lets the numbered helper classes in this package
 * reach its state.
 */
package com.taobao.trip.splash.splashmama.net;

import android.content.Context;

import com.taobao.trip.splash.splashmama.model.SplashDecideModel;
import com.taobao.trip.splash.splashmama.splashswitch.SplashSwitch_;

import mivevan.android.uniapi.UniApi;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

// 单例类，处理开屏策略相关的网络操作，以及保存远程配置同步返回的timeout,参数
public class SplashDecideManager {

    static class Holder {
        static final SplashDecideManager INSTANCE = new SplashDecideManager();

        private Holder() {}
    }

    private SplashSwitch_ switchConfig;

    // 暂定500ms，会被远程配置覆盖
    private int timeoutMs = 500;

    private volatile boolean decided = false;
    private volatile boolean initialized = false;
    private AtomicInteger retryCount = new AtomicInteger(0);
    private AtomicBoolean requesting = new AtomicBoolean(false);

    static boolean isDecided(SplashDecideManager manager) {
        throw null;
    }

    static void handleDecideResult(SplashDecideManager manager, Context context, SplashDecideModel model) {
        throw null;
    }

    static void handleDecideError(SplashDecideManager manager, Context context, String errorDesc) {
        throw null;
    }

    static AtomicInteger getRetryCount(SplashDecideManager manager) {
        throw null;
    }

    /**
     * Loads the switch config on the first call only, then returns true only when
     * testResourceSwitch exists and matches. initialized is set before loading, so the load is not
     * retried even if loadConfig throws. If predictOvertime parses but predictMinOvertime does
     * not, timeoutMs keeps the new value; if predictOvertime fails to parse, timeoutMs stays at
     * 500.
     */
    public boolean isSwitchOn() {
        if (!initialized) {
            initialized = true;
            switchConfig = new SplashSwitch_();
            UniApi.getConfigCenter().loadConfig(switchConfig);
            try {
                timeoutMs = Integer.parseInt(switchConfig.predictOvertime.value);
                int minTimeoutMs = Integer.parseInt(switchConfig.predictMinOvertime.value);
            } catch (Throwable tr) {
                UniApi.getLogger().e("SplashManager", tr);
            }
        }

        if (switchConfig != null && switchConfig.testResourceSwitch != null && switchConfig.testResourceSwitch.matches()) {
            return true;
        } else {
            return false;
        }
    }

}
