package com.taobao.trip.commonbusiness.seckill.network;

/**
 * Told the result of the seckill goods query.
 */
public interface SeckillGoodsListener {
    void callbackQueryResult(SeckillGoodsQueryResponseData response);
}
