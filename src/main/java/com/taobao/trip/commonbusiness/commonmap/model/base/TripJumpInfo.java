/*
 * Holds where a tap leads as a serializable bean with getters and setters. List rows, search
 * results and journey stops each carry one.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Where a tap leads: a native page (pageName with params, when jumpNative is set) or else the H5
 * URL.
 */
public class TripJumpInfo implements Serializable {
    /**
     * A fixed id keeps stored or passed serialized copies readable after compatible changes to the
     * fields. Changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = -8265402135591273348L;

    private boolean jumpNative;
    private String pageName;
    private JSONObject params;
    private String jumpNativeUrl;
    private String nativeVersion;
    private String jumpH5Url;

    public boolean isJumpNative() {
        return jumpNative;
    }

    public void setJumpNative(boolean jumpNative) {
        this.jumpNative = jumpNative;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Returns the held JSONObject itself, so edits made by a caller change this jump info.
     */
    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getJumpNativeUrl() {
        return jumpNativeUrl;
    }

    public void setJumpNativeUrl(String jumpNativeUrl) {
        this.jumpNativeUrl = jumpNativeUrl;
    }

    public String getNativeVersion() {
        return nativeVersion;
    }

    public void setNativeVersion(String nativeVersion) {
        this.nativeVersion = nativeVersion;
    }

    public String getJumpH5Url() {
        return jumpH5Url;
    }

    public void setJumpH5Url(String jumpH5Url) {
        this.jumpH5Url = jumpH5Url;
    }
}
