/*
 * Config service entry that reports its service name, taken from the SERVICE_CONFIGURATION
 * constant of IBaseService.Names.
 */
package com.taobao.alimama.services.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IConfigService;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultConfigService implements IConfigService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1160575724);
        ReportUtil.a(706909759);
    }

    @Override
    public String a() {
        IpChange ipChange = $ipChange;
        // When the static $ipChange hook is set, the call and its arguments go to ipc$dispatch,
        // and that result is returned instead of running the body below.
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this}));
        }
        return IBaseService.Names.SERVICE_CONFIGURATION.name();
    }
}
