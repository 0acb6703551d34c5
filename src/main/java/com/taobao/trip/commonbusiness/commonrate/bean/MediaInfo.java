/*
 * Pairs a media URL with an int type code in a serializable bean, with plain getters and setters
 * and no checks.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * One picture or video of a rate.
 */
public class MediaInfo implements Serializable {
    private static final long serialVersionUID = 3127601785302949436L;

    private String url;
    /**
     * Defaults to 0 when the data leaves it out.
     */
    private int type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
