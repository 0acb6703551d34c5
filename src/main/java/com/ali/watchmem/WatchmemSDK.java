/*
 * Has no members beyond the static $ipChange hook; the private constructor prevents instances, and
 * loading the class makes one ReportUtil.a call.
 */
package com.ali.watchmem;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * @title: WatchmemSDK
 */
public class WatchmemSDK {
    /**
     * ipChange
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-387072438);
    }

    private WatchmemSDK(){

    }
}
