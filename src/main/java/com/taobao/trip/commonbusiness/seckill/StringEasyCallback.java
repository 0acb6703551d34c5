package com.taobao.trip.commonbusiness.seckill;

import mivevan.android.fusion.FusionMessage;

/**
 * Told when a plain HTTP request of the seckill flow finished (the body is the response data) or
 * failed.
 */
public interface StringEasyCallback {
    void onSucess(FusionMessage fusionMessage);

    void onFaild(FusionMessage fusionMessage);
}
