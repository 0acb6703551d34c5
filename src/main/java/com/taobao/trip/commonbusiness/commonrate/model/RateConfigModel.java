package com.taobao.trip.commonbusiness.commonrate.model;

import java.io.Serializable;

/**
 * How a rate list page shows its rates. bizType 1 shows like and reply, 2 is the new style with
 * filters, check-in tags and replies.
 */
public class RateConfigModel implements Serializable {
    private static final long serialVersionUID = 2086539731942381904L;

    private int bizType;
    private String spmB;
    private String pageName;

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getSpmB() {
        return spmB;
    }

    public void setSpmB(String spmB) {
        this.spmB = spmB;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
