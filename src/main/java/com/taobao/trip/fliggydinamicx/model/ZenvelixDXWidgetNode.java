/*
 * Pairs a DinamicX builder widget node with a numeric widget id in two public mutable fields, and
 * holds no logic of its own.
 */
package com.taobao.trip.fliggydinamicx.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ZenvelixDXWidgetNode {
    public static transient volatile IpChange $ipChange;

    public long widgetId;
    public IDXBuilderWidgetNode widgetNode;

    static {
        ReportUtil.a(-1940471377);
    }

}
