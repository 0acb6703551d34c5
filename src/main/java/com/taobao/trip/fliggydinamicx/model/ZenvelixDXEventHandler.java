/*
 * Pairs a DinamicX event handler with a numeric handler id in two public mutable fields, and holds
 * no logic of its own.
 */
package com.taobao.trip.fliggydinamicx.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ZenvelixDXEventHandler {
    public static transient volatile IpChange $ipChange;
    public long eventHandlerId;
    public IDXEventHandler eventHandler;

    static {
        ReportUtil.a(-135097255);
    }
}
