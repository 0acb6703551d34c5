/*
 * Holds the open-API identity of a request: API name, version, app key and access token. All four
 * fields are private and only have getters, so they stay null after the no-argument constructor.
 */
package com.tmall.wireless.netbus.gate.mtop.open;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TMOpenApiEntry {
    private String apiName;

    static {
        ReportUtil.a(-1228315635);
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    private String apiVersion;

    private String openAppKey;

    private String accessToken;

    public String getOpenAppKey() {
        return openAppKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public TMOpenApiEntry() {
    }
}
