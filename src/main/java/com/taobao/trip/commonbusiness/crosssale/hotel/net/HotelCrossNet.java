package com.taobao.trip.commonbusiness.crosssale.hotel.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether and how to show the hotel mini search card for a scene and city; the answer comes
 * as JSON text (see HotelCrossResponseData).
 */
public class HotelCrossNet {

    public static class HotelCrossRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.hotel.crossMiniSearch";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        public String scene;
        public String cityName;
        public String cityCode;
        /**
         * "1" for a city abroad, "0" otherwise.
         */
        public String region;
    }

    public static class HotelCrossResponse extends BaseOutDo {
        private String data;

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String getData() {
            return data;
        }
    }
}
