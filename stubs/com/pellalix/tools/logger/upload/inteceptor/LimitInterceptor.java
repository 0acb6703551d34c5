// Replacement for the pellalix logger's rate gate: counts uploads per period and closes once the configured limit is reached (open while no limit is set).
package com.pellalix.tools.logger.upload.inteceptor;

import android.content.Context;

import com.pellalix.tools.logger.model.ACMLimitConfig;

public class LimitInterceptor extends BaseInterceptor {
    private static volatile LimitInterceptor instance;
    private ACMLimitConfig limitConfig;
    private long periodStart;
    private int count;

    private LimitInterceptor() {
    }

    public static LimitInterceptor getInstance(Context context) {
        if (instance == null) {
            synchronized (LimitInterceptor.class) {
                if (instance == null) {
                    instance = new LimitInterceptor();
                }
            }
        }
        return instance;
    }

    public synchronized void setLimitConfig(ACMLimitConfig limitConfig) {
        this.limitConfig = limitConfig;
    }

    public synchronized void countUpload() {
        rollPeriod();
        count++;
    }

    @Override
    public synchronized boolean isAllowed() {
        if (limitConfig == null) {
            return true;
        }
        rollPeriod();
        return count < limitConfig.getLimitCount();
    }

    private void rollPeriod() {
        long now = System.currentTimeMillis();
        long period = limitConfig != null ? limitConfig.getPeriodMillis() : 0;
        if (period <= 0 || now - periodStart >= period) {
            periodStart = now;
            count = 0;
        }
    }
}
