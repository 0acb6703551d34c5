package com.taobao.trip.commonbusiness.crosssale.hotelnew.net;

import java.io.Serializable;

/**
 * What the hotel cross-sale card is asked for: the page position (spm, positionSpms) and the scene,
 * business and cross order ids.
 */
public class RequestParams implements Serializable {
    public String spm;
    public String positionSpms;
    public String sceneCode;
    public String business;
    public String crossTpOrderId;
    public String crossOrderId;
}
