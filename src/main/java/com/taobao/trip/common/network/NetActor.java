package com.taobao.trip.common.network;

import com.taobao.trip.common.api.FusionActor;

/**
 * Base of the actors that send network requests.
 */
public abstract class NetActor extends FusionActor {
}
