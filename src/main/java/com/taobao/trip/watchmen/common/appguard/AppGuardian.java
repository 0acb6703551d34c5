/*
 * Sets up the app-wide guardian: a TimedCondition built with 10 and 3, a primary and a secondary
 * list of protections, and a map of level thresholds. Every protection added is wrapped in a
 * PersistentProtection whose reset strategy is a fresh default strategy built with 4, plus an
 * optional sub-strategy. By default the primary list holds one ResetAppProtection, counted by
 * CountingResetStrategy(1), which rolls back the Atlas baseline and deletes the app's external and
 * internal files directories.
 */
package com.taobao.trip.watchmen.common.appguard;

import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.taobao.trip.common.util.FileUtil;
import com.taobao.trip.watchmen.api.condition.TimedCondition;
import com.taobao.trip.watchmen.api.guardian.Guardian;
import com.taobao.trip.watchmen.api.protection.PersistentProtection;
import com.taobao.trip.watchmen.api.protection.Protection;
import com.taobao.trip.watchmen.api.reset.ResetStrategy;
import com.taobao.trip.watchmen.common.reset.CountingResetStrategy;
import com.taobao.trip.watchmen.common.reset.ProtectionResetStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 监测app问题，并采取保护策略（默认一级保护: 重置App）
 */
public class AppGuardian extends Guardian {
    private List<Protection> primaryProtections; //一级保护策略
    private List<Protection> secondaryProtections; //二级保护策略
    private ArrayMap<Integer, Integer> thresholds; //策略层级阈值

    /**
     * Every Throwable is caught and logged, so protect never throws, and a failure at any step
     * skips the steps after it.
     */
    private static class ResetAppProtection implements Protection {
        private void resetAppData() {
            try {
                Log.e("Watchmen", "reset storage because of crash too much times");
                BaselineInfoManager.instance().rollbackHardly();
                FileUtil.delete(RuntimeVariables.androidApplication.getExternalFilesDir(null));
                FileUtil.delete(RuntimeVariables.androidApplication.getFilesDir());
            } catch (Throwable throwable) {
                Log.e("Watchmen", throwable.getMessage(), throwable);
            }
        }

        @Override
        public void protect() {
            resetAppData();
        }
    }

    public AppGuardian() {
        setName("app_guardian");
        setCondition(new TimedCondition(10, 3));
        this.primaryProtections = new ArrayList<Protection>();
        this.secondaryProtections = new ArrayList<Protection>();
        this.thresholds = new ArrayMap<Integer, Integer>();
        // Key 0 is the primary level and key 1 the secondary level, matching the priority values
        // that addProtection accepts.
        this.thresholds.put(0, 2);
        this.thresholds.put(1, 3);
        //添加默认的保护级别处理策略（一级保护-重置App；二级保护为空，不会被添加）
        addProtection(new ResetAppProtection(), new CountingResetStrategy(1), 0);
        addProtection(null, null, 1);
    }

    public void addProtection(@NonNull Protection protection, @Nullable ResetStrategy resetStrategy, int priority) {
        if(protection == null) {
            return;
        }

        // Each call builds its own default strategy, so protections never share reset state.
        ProtectionResetStrategy strategy = ProtectionResetStrategy.defaultResetStrategy(4);
        if(resetStrategy != null) {
            strategy.addSubStrategy(resetStrategy);
        }

        // Only priorities 0 and 1 are stored, and any other value is dropped without notice.
        if(priority == 0) {
            this.primaryProtections.add(new PersistentProtection(strategy, protection));
        } else if(priority == 1) {
            this.secondaryProtections.add(new PersistentProtection(strategy, protection));
        }
    }
}
