/*
 * Reads the "enable" flag of the "zenvelix_common_offline_config" config group when the launch
 * callback runs, keeps it in the static offLineEnable, and initializes the ZenvelixCache singleton
 * with a default Builder only when the flag is true.
 */
package com.taobao.trip.common.network.netcache;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.util.AppLaunchedCallback;

public class InitZenvelixCacheWork extends AppLaunchedCallback {

    public static boolean offLineEnable;
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(526360785);
    }

    public InitZenvelixCacheWork() {
    }

    @Override
    public void execute(Context context) {
        // When a non-null IpChange is installed in $ipChange, the call is forwarded to it and the
        // body below is skipped.
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                offLineEnable = TripConfigCenter.getInstance().getBoolean("zenvelix_common_offline_config", "enable", false);
                if (offLineEnable) {
                    ZenvelixCache.getInstance().init(new ZenvelixCache.Builder());
                }
            } catch (Exception e) {
                // A config or init failure is reported instead of thrown, so launch goes on; if
                // the read itself failed, offLineEnable keeps its earlier value, false by default.
                TrackCacheUtils.zenvelixCommonOff("InitZenvelixCacheWork", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("execute.(Landroid/content/Context;)V", new Object[]{this, context});
        }
    }
}
