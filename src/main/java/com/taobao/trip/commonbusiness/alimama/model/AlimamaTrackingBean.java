/*
 * A serializable holder for one tracking URL, read and written through its accessors; url stays
 * null until set.
 */
package com.taobao.trip.commonbusiness.alimama.model;

import java.io.Serializable;

/**
 * One ad tracking URL to call.
 */
public class AlimamaTrackingBean implements Serializable {
    private static final long serialVersionUID = -6672311041804829312L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
