/*
 * Serializable holder for two public nested maps, tap and expose, each keyed by a string to an
 * inner map of string keys to lists of strings.
 */
package com.taobao.trip.common.app.realtimedata;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DMLCollectBean implements Serializable {
    public static transient volatile IpChange $ipChange;
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID =-4946600047777775494L;
    public Map<String ,Map<String ,List<String>>> tap;
    public Map<String ,Map<String ,List<String>>> expose;

    static {
        ReportUtil.a(2118339286);
        ReportUtil.a(1028243835);
    }

}
