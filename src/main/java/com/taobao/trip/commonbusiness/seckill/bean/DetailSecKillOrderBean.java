package com.taobao.trip.commonbusiness.seckill.bean;

import java.io.Serializable;

/**
 * The order created by a successful seckill; it is paid through its Alipay order id.
 */
public class DetailSecKillOrderBean implements Serializable {
    private String orderId;
    private String alipayOrderId;
    private static final long serialVersionUID = -2650914208346226815L;

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAlipayOrderId() {
        return this.alipayOrderId;
    }

    public void setAlipayOrderId(String alipayOrderId) {
        this.alipayOrderId = alipayOrderId;
    }
}
