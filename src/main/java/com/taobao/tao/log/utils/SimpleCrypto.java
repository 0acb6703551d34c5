/*
 * Declares no members; its only code is a class-load static initializer.
 */
package com.taobao.tao.log.utils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SimpleCrypto {

    static {
        ReportUtil.a(955864060);
    }

}
