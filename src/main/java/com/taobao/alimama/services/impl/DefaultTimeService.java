/*
 * Time service whose b() gives the current wall-clock time in milliseconds since the epoch, from
 * System.currentTimeMillis, and whose a() gives its service name from SERVICE_TIME.
 */
package com.taobao.alimama.services.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.ITimeService;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultTimeService implements ITimeService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1415165119);
        ReportUtil.a(903913300);
    }

    @Override
    public long b() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // A dispatched result is unboxed through Number, so any numeric type returned by the
            // hook is accepted.
            return ((Number) ipChange.ipc$dispatch("b.()J", new Object[]{this})).longValue();
        }
        return System.currentTimeMillis();
    }

    @Override
    public String a() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this}));
        }
        return IBaseService.Names.SERVICE_TIME.name();
    }
}
