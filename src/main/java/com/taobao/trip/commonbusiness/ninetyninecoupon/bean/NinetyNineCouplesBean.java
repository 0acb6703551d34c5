package com.taobao.trip.commonbusiness.ninetyninecoupon.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The marketing coupons of one component: a title and one to three coupons.
 */
public class NinetyNineCouplesBean implements Serializable {
    public String title;
    public JSONObject trackArgs;
    public List<CouplesBean> couples;

    /**
     * One coupon with its button. btnStatus 0 is a disabled button; jumpType says what a tap
     * does: 1 applies with applyParamJson, 2 queries the page url with jumpParamJson, 3 opens
     * jumpUrl.
     */
    public static class CouplesBean implements Serializable {
        public String subActId;
        public String iconUrl;
        public String redPureText;
        public String blackPureText;
        public String btnText;
        public int btnStatus;
        public int jumpType;
        public String applyParamJson;
        public String jumpParamJson;
        public String jumpUrl;
        /**
         * Set by the view: true when the coupon is shown alone, which picks the button background.
         */
        public boolean isOneData;
    }
}
