/*
 * Request object for "mtop.zenvelix.crm.pageresources" version 1.0. Unlike the realtimedata
 * requests, API_NAME and VERSION here are static constants, and the three string fields are left
 * null until set.
 */
package com.taobao.trip.common.app.screenshot.net;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FShareRequestCrm implements IMTOPDataObject {

    public static transient volatile IpChange $ipChange;

    public static final String VERSION = "1.0";
    public static final String API_NAME = "mtop.zenvelix.crm.pageresources";

    /**
     * 页面spm位
     */
    public String spm;

    /**
     * 页面坑位spm位
     */
    public String positionSpms;

    /**
     * 扩展字段
     */
    public String extParams;

    static {
        ReportUtil.a(-1568952408);
        ReportUtil.a(-350052935);
    }

}
