/*
 * Declares a charset set to utf-8, a flag and a decoder as protected fields, with no methods; the
 * decoder starts null.
 */
package com.tmall.wireless.disguiser.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.net.URLDecoder;

public class URLParser {

    protected String charset = "utf-8";

    protected boolean flag = false;

    protected URLDecoder decoder = null;

    static {
        ReportUtil.a(503292345);
    }

}
