/*
 * The private constructor blocks instances; it holds only a static ReportUtil call.
 */
package com.tmall.wireless.netbus.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EnvUtil {
    
    static {
        ReportUtil.a(-1279083598);
    }
    
    private EnvUtil() {
        
    }
    
}
