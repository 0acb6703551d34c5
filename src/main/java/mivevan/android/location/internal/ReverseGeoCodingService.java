/*
 * Requests reverse geocoding for a coordinate by dispatching an MTop message on the fusion bus.
 * The coordinates travel as strings, and the caller's callback receives the response's data field.
 */
package mivevan.android.location.internal;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.internal.GetLocationInfoFromMtop;

import java.util.Map;

public class ReverseGeoCodingService {
    public static void requestLocationInfo(double lat, double lng, Map<String, String> dynamic, FusionCallBack fusionCallBack) {
        GetLocationInfoFromMtop.Request request = new GetLocationInfoFromMtop.Request();
        request.setLatitude(String.valueOf(lat));
        request.setLongitude(String.valueOf(lng));
        MTopNetTaskMessage mTopNetTaskMessage = new MTopNetTaskMessage<GetLocationInfoFromMtop.Request>(request, GetLocationInfoFromMtop.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object modelData) {
                // Any response that is not the expected Response type becomes null instead of
                // failing.
                if (modelData instanceof GetLocationInfoFromMtop.Response) {
                    return ((GetLocationInfoFromMtop.Response) modelData).getData();
                } else {
                    return null;
                }
            }
        };
        mTopNetTaskMessage.setFusionCallBack(fusionCallBack);
        mTopNetTaskMessage.setDynamicParams(dynamic);
        // The callback and dynamic params are attached before dispatch, so the bus receives a
        // complete message.
        FusionBus.getInstance().dispatch(mTopNetTaskMessage);
    }
}
