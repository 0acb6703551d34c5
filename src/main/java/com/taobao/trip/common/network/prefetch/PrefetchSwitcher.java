/*
 * Reads two global prefetch switches from the trip config center, both stored under one
 * configuration group and each defaulting to true when the config holds no value; a set $ipChange
 * takes over either call.
 */
package com.taobao.trip.common.network.prefetch;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;

/**
 * wctrl_alitrip_android_global_prefetch
 * isEnabled:global prefetch switch
 * usingStringManipulation:enabling regex or string manipulation
 */

public class PrefetchSwitcher {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1478694206);
    }

    public static boolean isPrefetchEnabled() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (boolean) $ipChange.ipc$dispatch("isPrefetchEnabled.()Z", new Object[0]);
        } else {
            // Prefetching stays on unless the config explicitly sets isEnabled to false.
            return TripConfigCenter.getInstance().getBoolean("wctrl_alitrip_android_global_prefetch", "isEnabled", true);
        }
    }

    public static boolean isUsingStringManiplulation() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (boolean) $ipChange.ipc$dispatch("isUsingStringManiplulation.()Z", new Object[0]);
        } else {
            // This also defaults to true, so string manipulation is the chosen mode unless the
            // config turns it off.
            return TripConfigCenter.getInstance().getBoolean("wctrl_alitrip_android_global_prefetch", "usingStringManipulation", true);
        }
    }
}
