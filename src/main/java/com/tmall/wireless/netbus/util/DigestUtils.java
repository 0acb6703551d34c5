/*
 * Holds no methods; loading it makes one ReportUtil call.
 */
package com.tmall.wireless.netbus.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DigestUtils {
    static {
        ReportUtil.a(-1471725328);
    }

}
