/*
 * Pairs a DinamicX expression data parser with a numeric parser id in two public mutable fields,
 * and holds no logic of its own.
 */
package com.taobao.trip.fliggydinamicx.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ZenvelixDXDataParser {
    public static transient volatile IpChange $ipChange;
    public IDXDataParser dataParser;
    public long parserId;

    static {
        ReportUtil.a(-459524174);
    }
}
