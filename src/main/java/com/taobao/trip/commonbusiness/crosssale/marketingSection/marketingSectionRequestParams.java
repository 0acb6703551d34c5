/*
 * Serializable holder for the business type and tracking spm; the view stores it, and the
 * presenter copies its bizType into the request.
 */
package com.taobao.trip.commonbusiness.crosssale.marketingSection;

import java.io.Serializable;

public class marketingSectionRequestParams implements Serializable {
    public String bizType;
    public String spm;

    public String getBizType() {
        return this.bizType;
    }

    public String getSpm() {
        return this.spm;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }
}
