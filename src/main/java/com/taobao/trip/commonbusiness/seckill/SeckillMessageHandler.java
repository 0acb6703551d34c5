package com.taobao.trip.commonbusiness.seckill;

/**
 * Told the outcome of a seckill step as a code: negative codes are failures (-1 not started, -2 sold
 * out, -3 sku sold out, -4/-5/-100 busy or wrong answer, -6 retry), 1 ask the question, 2 create the
 * order, 3 pay, 4 log in.
 */
public interface SeckillMessageHandler {
    void handleMessage(int what);
}
