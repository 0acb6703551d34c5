/*
 * Holds no state or methods; loading it makes one ReportUtil call.
 */
package com.tmall.wireless.netbus.netListener.netenv;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class NetEnvManager {
    
    static {
        ReportUtil.a(1430756844);
    }
    
}
