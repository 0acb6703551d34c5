/*
 * URL navigation service entry that holds no state; its only shown method reports the service name
 * from SERVICE_URL_NAV.
 */
package com.taobao.alimama.services.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IUrlNavService;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultUrlNavService implements IUrlNavService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2066052934);
        ReportUtil.a(1775248397);
    }

    @Override
    public String a() {
        IpChange ipChange = $ipChange;
        // As in the other services, a set $ipChange hook takes over the call, and its result is
        // returned as the name.
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this}));
        }
        return IBaseService.Names.SERVICE_URL_NAV.name();
    }
}
