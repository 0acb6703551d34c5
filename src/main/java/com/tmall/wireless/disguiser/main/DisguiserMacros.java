/*
 * Declares no fields or methods; its only code is a static initializer.
 */
package com.tmall.wireless.disguiser.main;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DisguiserMacros
{
    static {
        ReportUtil.a(2004757020);
    }
}
