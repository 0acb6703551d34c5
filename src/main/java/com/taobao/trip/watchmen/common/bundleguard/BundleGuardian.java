/*
 * Builds the bundle guardian: it protects once 3 errors fall within a period of 30, and its
 * protection sends pages in the named bundles to H5 pages. The protection sits inside a
 * PersistentProtection whose reset strategy combines a time-based rule with either a version
 * change or a config trigger.
 */
package com.taobao.trip.watchmen.common.bundleguard;

import com.taobao.trip.watchmen.api.guardian.Guardian;
import com.taobao.trip.watchmen.api.protection.PersistentProtection;
import com.taobao.trip.watchmen.common.reset.ConfigResetStrategy;
import com.taobao.trip.watchmen.common.reset.ProtectionResetStrategy;
import com.taobao.trip.watchmen.common.reset.TimeBasedResetStrategy;
import com.taobao.trip.watchmen.common.reset.VersionBasedResetStrategy;

import java.util.HashSet;
import java.util.Set;

/**
 * 监测Bundle问题，并采取保护策略
 */
public class BundleGuardian extends Guardian {
    public BundleGuardian() {
        // BundleProtection keeps this same set by reference, and it starts empty, so nothing is
        // redirected until names are added to it.
        Set<String> bundleNames = new HashSet<String>();

        setName("bundle_guardian");

        //短时间内多次出错时执行保护
        setCondition(new BundleCondition(30, 3, bundleNames));

        //配置重置策略
        ProtectionResetStrategy.Builder builder = new ProtectionResetStrategy.Builder();
        builder.addAnd(new TimeBasedResetStrategy(4)); //基于时间的重置条件
        builder.addOr(new VersionBasedResetStrategy(VersionBasedResetStrategy.currentVersion())); //版本变动后重置
        builder.addOr(new ConfigResetStrategy("bundle_reset_config_key")); //响应Config触发重置
        // The time rule is joined with AND, while the version rule and the config rule are joined
        // with OR.
        ProtectionResetStrategy resetStrategy = builder.build();

        BundleProtection bundleProtection = new BundleProtection(bundleNames);
        setProtection(new PersistentProtection(resetStrategy, bundleProtection));
    }
}
