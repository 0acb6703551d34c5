/*
 * Sends location queries over MTOP through FusionBus and hands the result to the caller's
 * FusionCallBack. One query is a reverse geocode of a latitude and longitude; the other sends an
 * empty request for a speculated user location. Each one builds a message, sets the callback and
 * sends it. The message's convertToNeedObject unwraps the response's data field.
 */
package com.taobao.trip.commonservice.evolved.location;

import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.commonservice.evolved.location.speculate.SpeculateLocationNet;

public class ReverseGeoCodingService {

    public static void reverseGeoCoding(double latitude, double longitude, FusionCallBack callback) {
        GetLocationInfoFromMtop.Request req = new GetLocationInfoFromMtop.Request();
        // Coordinates go out as decimal text from String.valueOf, e.g. 30.25 becomes "30.25".
        req.setLatitude(String.valueOf(latitude));
        req.setLongitude(String.valueOf(longitude));
        MTopNetTaskMessage<GetLocationInfoFromMtop.Request> msg = new MTopNetTaskMessage<GetLocationInfoFromMtop.Request>(req,
                GetLocationInfoFromMtop.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object o) {
                return o instanceof GetLocationInfoFromMtop.Response
                        ? ((GetLocationInfoFromMtop.Response) o).getData() : null;
            }
        };
        // The callback has to be attached before sending, because it is the only route by which
        // the converted result reaches the caller.
        msg.setFusionCallBack(callback);
        FusionBus.getInstance(StaticContext.application()).sendMessage(msg);
    }

    public static void speculateUserLocation(FusionCallBack callback) {
        // No fields are set on this request before it is sent.
        SpeculateLocationNet.Request req = new SpeculateLocationNet.Request();
        MTopNetTaskMessage<SpeculateLocationNet.Request> msg = new MTopNetTaskMessage<SpeculateLocationNet.Request>(req,
                SpeculateLocationNet.Response.class) {

            @Override
            public Object convertToNeedObject(Object o) {
                return o instanceof SpeculateLocationNet.Response
                        ? ((SpeculateLocationNet.Response) o).getData() : null;
            }
        };
        msg.setFusionCallBack(callback);
        FusionBus.getInstance(StaticContext.application()).sendMessage(msg);
    }
}
