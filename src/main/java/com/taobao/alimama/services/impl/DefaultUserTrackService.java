/*
 * User-tracking service that passes events unchanged to TBS.Ext.commitEvent and reports its
 * service name from SERVICE_USER_TRACK.
 */
package com.taobao.alimama.services.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IUserTrackService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

public class DefaultUserTrackService implements IUserTrackService {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1838084572);
        ReportUtil.a(-1357565527);
    }

    @Override
    public void a(String page, int eventId, Object arg1, Object arg2, Object arg3, String... properties) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The int event id is boxed into an Integer because the dispatch takes an Object
            // array.
            ipChange.ipc$dispatch("a.(Ljava/lang/String;ILjava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;[Ljava/lang/String;)V", new Object[]{this, page, new Integer(eventId), arg1, arg2, arg3, properties});
        } else {
            TBS.Ext.commitEvent(page, eventId, arg1, arg2, arg3, properties);
        }
    }

    @Override
    public String a() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this}));
        }
        return IBaseService.Names.SERVICE_USER_TRACK.name();
    }
}
