// Stand-in for the device evaluator's scoring engine: scores the device locally from its CPU, memory and GL levels, kept a day in the evaluator's preferences.
package com.ali.alihadeviceevaluator;

import android.content.SharedPreferences;
import android.os.Handler;

import com.ali.alihadeviceevaluator.util.Global;
import com.ali.alihadeviceevaluator.util.KVStorageUtils;

public class AliAIHardware {

    private static final String KEY_SCORE = "score";
    private static final String KEY_TIME = "lastScoreTime";

    private AliHardwareInitializer.HardwareListener listener;
    private volatile float score = -1f;

    public void setListener(AliHardwareInitializer.HardwareListener listener) {
        this.listener = listener;
    }

    public void start() {
        SharedPreferences preferences = KVStorageUtils.getPreferences();
        long time = preferences.getLong(KEY_TIME, 0L);
        if (System.currentTimeMillis() - time < Global.hoursToMillis(24)) {
            score = preferences.getFloat(KEY_SCORE, -1f);
        }
        if (score < 0) {
            evaluate();
        }
    }

    public void onForeground() {
        long time = KVStorageUtils.getPreferences().getLong(KEY_TIME, 0L);
        if (System.currentTimeMillis() - time >= Global.hoursToMillis(24)) {
            evaluate();
        }
    }

    public float getScore() {
        return score;
    }

    private void evaluate() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AliHAHardware hardware = AliHAHardware.getInstance();
                int[] levels = {hardware.getMemoryInfo().memoryLevel, hardware.getCpuInfo().cpuClassLevel,
                        hardware.getDisplayInfo().glLevel};
                int sum = 0;
                int count = 0;
                for (int level : levels) {
                    if (level >= 0) {
                        sum += level;
                        count++;
                    }
                }
                if (count == 0) {
                    return;
                }
                // level 0 is the best class: 0 gives 95, each level below takes 20 off
                float value = Math.max(10f, 95f - 20f * sum / count);
                score = value;
                KVStorageUtils.getEditor().putFloat(KEY_SCORE, value).putLong(KEY_TIME, System.currentTimeMillis()).apply();
            }
        };
        Handler handler = Global.mainHandler;
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }
}
