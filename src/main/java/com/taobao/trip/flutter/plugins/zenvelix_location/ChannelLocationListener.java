/*
 * Forwards each location update to Dart as a "locationChange" call whose argument is the update
 * serialized as a JSON string, sent through the channel of the plugin it holds.
 */
package com.taobao.trip.flutter.plugins.zenvelix_location;

import com.alibaba.fastjson.JSON;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationVO;

class ChannelLocationListener implements LocationChangeListener {

    /**
     * Must be assigned before the first update arrives, because its channel is read on every
     * update.
     */
    ZenvelixLocationPlugin plugin;

    @Override
    public void onLocationChange(LocationVO locationVO) {
        if (plugin.channel != null) {
            plugin.channel.invokeMethod("locationChange", JSON.toJSONString(locationVO));
        }
    }

    @Override
    public void onLocationFailed(int i, String s) {

    }
}
