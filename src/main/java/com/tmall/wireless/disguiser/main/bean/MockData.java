/*
 * Empty class; its only code is a static ReportUtil call run when the class loads.
 */
package com.tmall.wireless.disguiser.main.bean;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MockData {

    static {
        ReportUtil.a(906552149);
    }

}
