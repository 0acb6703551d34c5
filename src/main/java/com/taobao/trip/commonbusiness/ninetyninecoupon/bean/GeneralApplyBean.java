package com.taobao.trip.commonbusiness.ninetyninecoupon.bean;

import java.io.Serializable;

/**
 * Answer of the coupon apply and the seller-private-url queries: whether the apply succeeded, the
 * message to toast and the new button text, or the url (result) of the page to open.
 */
public class GeneralApplyBean implements Serializable {
    public boolean applyResult;
    public String applyMsg;
    public String toastBtnText;
    public String result;
}
