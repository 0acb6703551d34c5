/*
 * Empty class; its only code is a static ReportUtil call run when the class loads.
 */
package com.tmall.wireless.disguiser.tbbank;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TbbankMananger {

    static {
        ReportUtil.a(-1522213468);
    }

}
