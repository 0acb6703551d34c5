package com.taobao.trip.common.media.urlpolicy;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;

/**
 * Picks the url policy by the kind of network the device is on.
 */
public class SmartUrlPolicy {

    private SmartUrlPolicy() {
    }

    /**
     * NETWORK_TYPE_DEFAULT when there is no network or its kind is unknown.
     */
    public static NetworkType getNetworkType() {
        String type = Utils.getWifiOr2gOr3G(StaticContext.context());
        if ("WF".equals(type)) {
            return NetworkType.NETWORK_TYPE_WIFI;
        } else if ("4G".equals(type)) {
            return NetworkType.NETWORK_TYPE_4G;
        } else if ("3G".equals(type)) {
            return NetworkType.NETWORK_TYPE_3G;
        } else if ("2G".equals(type)) {
            return NetworkType.NETWORK_TYPE_2G;
        }
        return NetworkType.NETWORK_TYPE_DEFAULT;
    }
}
