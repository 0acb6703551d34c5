/*
 * Abstract serializable base for config types: it holds the shared string field t and requires
 * each subclass to provide copy().
 */
package com.zenvelix.android.fcache.config;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public abstract class BaseConfig implements Serializable {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1915107912);
        ReportUtil.a(1028243835);
    }

    public String t;

    public abstract BaseConfig copy();
}
