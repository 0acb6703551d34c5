package com.taobao.trip.commonbusiness.realtimemessage.strategy;

import com.taobao.trip.commonbusiness.realtimemessage.RealTimeMessageModel;

/**
 * Shows one kind of real-time message.
 */
public interface RealtimeMessageStrategy {
    void execute(RealTimeMessageModel messageInfoModel);
}
