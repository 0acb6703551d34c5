/*
 * Abstract base for objects that get a Context through init, kept in the public context field, and
 * then handle each FusionMessage passed to processFusionMessage, reporting the outcome as a
 * boolean.
 */
package com.taobao.trip.common.api;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class FusionActor
{
    public static transient volatile IpChange $ipChange;
    public Context context;
    
    static {
        ReportUtil.reportClassLoad(-1800486225);
    }
    
    public void init(final Context context) {
        final IpChange $ipChange = FusionActor.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[] { this, context });
        }
        else {
            this.context = context;
        }
    }
    
    public abstract boolean processFusionMessage(final FusionMessage message);
}
