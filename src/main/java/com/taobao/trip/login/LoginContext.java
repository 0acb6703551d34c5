/*
 * Supplies the Application that the login classes use for broadcasts, preferences and sessions,
 * read from StaticContext.application() unless $ipChange holds an IpChange, in which case
 * ipc$dispatch supplies it.
 */
package com.taobao.trip.login;

import android.app.Application;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;

public class LoginContext {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-165188189);
    }

    public static Application getApplication() {
        IpChange ipChange = $ipChange;
        return (Application) ((ipChange == null || !(ipChange instanceof IpChange)) ? StaticContext.application()
                : ipChange.ipc$dispatch("a.()Landroid/app/Application;", new Object[0]));
    }
}
