/*
 * Immutable pairing of a back View with the EvocationConfig it belongs to: both are fixed at
 * construction and only read back. Each getter first hands the call to $ipChange when it is
 * non-null and returns that result instead of the field.
 */
package com.taobao.trip.common.app.evocation;

import android.view.View;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EvocationBackViewHolder {

    public static transient volatile IpChange $ipChange;
    private final View backView;

    private final EvocationConfig config;


    static {
        ReportUtil.a(-482917938);
    }

    /**
     * Neither argument is checked, so null values are stored and later returned as they are.
     */
    public EvocationBackViewHolder(View backView, EvocationConfig config) {
        this.backView = backView;
        this.config = config;
    }

    public View getBackView() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (View) $ipChange.ipc$dispatch("getBackView.()Landroid/view/View;", new Object[]{this});
        }
        return backView;
    }

    public EvocationConfig getConfig() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (EvocationConfig) $ipChange.ipc$dispatch("getConfig.()Lcom/taobao/trip/common/app/evocation/EvocationConfig;", new Object[]{this});
        }
        return config;
    }
}
