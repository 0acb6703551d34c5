/*
 * Holds only the static $ipChange hook, and makes one ReportUtil.a call with a fixed number when
 * the class loads.
 */
package com.ali.watchmem.constant;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * @title: Constants
 * @description: constants
 */
public class Constants {
    /**
     * ipChange
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1345214194);
    }
}
