/*
 * Holds no methods; loading it makes one ReportUtil call.
 */
package com.tmall.wireless.netbus.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMTopSignTool {
    
    static {
        ReportUtil.a(760697908);
    }
}
