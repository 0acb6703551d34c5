/*
 * Request type for the mtop gate that extends the shared base request with optional settings a
 * sender can read back: an open-API entry, a custom domain, a JSON type, a prebuilt string of data
 * parameters and a wua flag. Every setting starts as null or false, and each getter returns
 * exactly what its setter stored.
 */
package com.tmall.wireless.netbus.gate.mtop;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.netbus.base.TMNetBaseRequest;
import com.tmall.wireless.netbus.base.TMNetGateType;
import com.tmall.wireless.netbus.gate.mtop.open.TMOpenApiEntry;

import mtopsdk.mtop.domain.JsonTypeEnum;

public class TMNetMtopBaseRequest extends TMNetBaseRequest {
    private TMOpenApiEntry mTMOpenApiEntry;
    private String mCustomDomain = null;
    private JsonTypeEnum mJsonType = null;
    /**
     * Data parameters already serialised to one string, kept beside the other settings rather than
     * built from them.
     */
    private String mDataParamsByString = null;

    private boolean useWua = false;

    static {
        ReportUtil.a(-650817915);
    }

    public String getDataParamsByString() {
        return mDataParamsByString;
    }

    public void setDataParamsByString(String mDataParamsByString) {
        this.mDataParamsByString = mDataParamsByString;
    }

    public TMNetMtopBaseRequest() {
    }

    public TMOpenApiEntry getTMOpenApiEntry() {
        return mTMOpenApiEntry;
    }

    public void setTMOpenApiEntry(TMOpenApiEntry mTMOpenApiEntry) {
        this.mTMOpenApiEntry = mTMOpenApiEntry;
    }

    /**
     * Returns the value stored by setCustomDomain, or null if it was never called.
     */
    public String getmCustomDomain() {
        return mCustomDomain;
    }

    public JsonTypeEnum getJsonType() {
        return mJsonType;
    }

    public void setJsonType(JsonTypeEnum mJsonType) {
        this.mJsonType = mJsonType;
    }

    public void setCustomDomain(String mCustomDomain) {
        this.mCustomDomain = mCustomDomain;
    }

    public boolean isUseWua() {
        return useWua;
    }

    public void setUseWua(boolean useWua) {
        this.useWua = useWua;
    }

    /**
     * The gate type is fixed here rather than stored, so getGateType returns MTOP whatever else is
     * set, unlike the simple request, which calls setGateType.
     */
    @Override
    public TMNetGateType getGateType() {
        return TMNetGateType.MTOP;
    }
}
