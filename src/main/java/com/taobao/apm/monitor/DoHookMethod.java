/*
 * Contains only a static initializer, which runs once when the class loads.
 */
package com.taobao.apm.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DoHookMethod {
    static {
        ReportUtil.a(820424200);
    }
}
