/*
 * Holds the data objects for two calls to the same serverless gateway API: one uploads screenshot
 * data as a JSON string in fcData, the other fetches the watermark, and a shared response type
 * exposes the returned JSON body.
 */
package mivevan.android.zenvelixWaterMark;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class WaterMarkNet {
    public static class TrackerRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.serverless.api.gateway";
        public String VERSION = "2.0";
        /**
         * A JSON string, not an object, carrying a timeout setting for the gateway.
         */
        public String fcConfig = "{\"timeout\":\"10000\"}";
        public String fcGroup = "mitan-gateway";
        public String fcName = "gateway-screenshot";
        public String fcData;
    }

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.serverless.api.gateway";
        public String VERSION = "2.0";
        public String fcConfig = "{\"timeout\":\"10000\"}";
        public String fcGroup = "mitan-gateway";
        public String fcName = "gateway-getwatermark";
    }

    public static class Response extends BaseOutDo {
        public JSONObject data;

        @Override
        public JSONObject getData() {
            return data;
        }
    }
}
