package com.taobao.trip.common.network.impl;

import com.taobao.trip.common.api.FusionMessage;

public abstract class NetTaskMessage<T> extends FusionMessage {
}
