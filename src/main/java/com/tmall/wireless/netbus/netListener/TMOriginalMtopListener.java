/*
 * Implements ITMOriginalMtopListener with no methods; loading the class runs two ReportUtil calls.
 */
package com.tmall.wireless.netbus.netListener;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMOriginalMtopListener implements ITMOriginalMtopListener {
    static {
        ReportUtil.a(-284909612);
        ReportUtil.a(-292950079);
    }
}
