/*
 * Carries one rate tag as a serializable bean whose fields are all strings, flag-like ones
 * included, with plain getters and setters and no checks.
 */
package com.taobao.trip.commonbusiness.commonrate.bean;

import java.io.Serializable;

/**
 * One rate tag. attitude "-1" is a negative tag; isClick "true" marks the selected one.
 */
public class TabInfoItem implements Serializable {
    private static final long serialVersionUID = 1935420866347520893L;

    private String tabId;
    private String tabName;
    private String tabDetail;
    private String tabCode;
    private String type;
    /**
     * Kept as text, so the "-1" test has to be a string comparison; "-1.0" or " -1" would not
     * equal it.
     */
    private String attitude;
    /**
     * Also text rather than boolean; null until set, and the getter returns whatever string was
     * stored.
     */
    private String isClick;

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabDetail() {
        return tabDetail;
    }

    public void setTabDetail(String tabDetail) {
        this.tabDetail = tabDetail;
    }

    public String getTabCode() {
        return tabCode;
    }

    public void setTabCode(String tabCode) {
        this.tabCode = tabCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttitude() {
        return attitude;
    }

    public void setAttitude(String attitude) {
        this.attitude = attitude;
    }

    public String getIsClick() {
        return isClick;
    }

    public void setIsClick(String isClick) {
        this.isClick = isClick;
    }
}
