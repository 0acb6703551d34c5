/*
 * Mutable, serializable holder for a tap target, with one getter and setter per field and no logic
 * between them. jumpNative says whether the native fields or jumpH5Url apply; setting one group
 * does not clear the other.
 */
package com.zenvelix.commonui.photobrowser.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * Where a tap on a browser page leads: a native page by name or url, with its params, or an H5
 * url.
 */
public class CommonuiJumpInfo implements Serializable {

    /**
     * Defaults to false; the other fields, params included, default to null.
     */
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
