/*
 * Holds the module name "security" in a public static field, set when the class loads.
 */
package com.tmall.wireless.security;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMSecurity {
    public static String moduleName;

    static {
        ReportUtil.a(-1472919924);
        moduleName = "security";
    }
}
