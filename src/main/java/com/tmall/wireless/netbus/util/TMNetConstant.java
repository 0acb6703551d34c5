/*
 * Lists the MTOP return codes that TMNetUtil.isSystemErrorCode treats as system errors, plus the
 * network error code string. FAIL_SYS_TRAFFIC_LIMIT appears twice, which does not change that
 * membership test.
 */
package com.tmall.wireless.netbus.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMNetConstant {
    
    static {
        ReportUtil.a(1103610667);
    }

    /**
     * API返回码
     */
    protected final static String[] errorCodes = { //
    "FAIL_SYS_API_UNAUTHORIZED", //
            "FAIL_SYS_PROTOPARAM_MISSED", //
            "FAIL_SYS_PROTOVER_MISSED", //
            "FAIL_SYS_REQUEST_EXPIRED", //
            "FAIL_SYS_ILEGEL_SIGN", //
            "FAIL_SYS_BADARGUMENT_T", //
            "FAIL_SYS_APPKEY_NOT_EXIST", //
            "FAIL_SYS_SESSION_EXPIRED", //
            "FAIL_SYS_API_NOT_FOUNDED", //
            "FAIL_SYS_SERVICE_NOT_EXIST", //
            "FAIL_SYS_SERVICE_TIMEOUT", //
            "FAIL_SYS_SERVICE_FAULT", //
            "FAIL_SYS_TRAFFIC_LIMIT", //
            "FAIL_SYS_INTERNAL_FAULT", //
            "FAIL_SYS_INVALID_HTTP_METHOD", //
            "FAIL_SYS_BIZPARAM_MISSED", //
            "FAIL_SYS_BIZPARAM_TYPE_ERROR", //
            "FAIL_SYS_SERVICE_INNER_FAULT", //
            "FAIL_SYS_TRAFFIC_LIMIT", //
            "ANDROID_SYS_API_FLOW_LIMIT_LOCKED", //
    };
    
    /**
     * Public and not final, so any code can reassign it for every later reader.
     */
    public static String networkErrorCode = "ANDROID_SYS_NETWORK_ERROR";
}
