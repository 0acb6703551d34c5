/*
 * Mtop response body built on the library's BaseOutDo and typed as ITMBaseOutDo; getData here
 * always returns null.
 */
package com.tmall.wireless.netbus.gate.mtop;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.netbus.base.ITMBaseOutDo;

import mtopsdk.mtop.domain.BaseOutDo;

public class TMNetMtopBaseResponse extends BaseOutDo implements ITMBaseOutDo {

    static {
        ReportUtil.a(1352414987);
        ReportUtil.a(1831257076);
    }

    @Override
    public Object getData() {
        return null;
    }
}
