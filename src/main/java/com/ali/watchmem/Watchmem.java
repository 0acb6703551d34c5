/*
 * Holds a static $ipChange hook and a private enabled flag that starts false, and makes one
 * ReportUtil.a call when the class loads.
 */
package com.ali.watchmem;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * @title: Watchmem
 */
public class Watchmem {
    /**
     * ipChange
     */
    public static transient volatile IpChange $ipChange;

    private static boolean enabled = false;

    static {
        ReportUtil.a(-291524656);
    }
}
