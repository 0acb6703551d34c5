package com.taobao.trip.commonbusiness.cityselect.modules.bus.net;

import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestResponse;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Stations near the located place, returned as suggestion rows.
 */
public class CSBusLocationNet {

    public static class CSBusLocationRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.bus.locationStationSuggest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String bizType;
        /**
         * 0 departure, otherwise arrival.
         */
        public int subType;
        public double latitude;
        public double longitude;
        public String lbsCityCode;
        public String lbsCityName;
        public Map<String, Object> extParam;
    }

    public static class CSBusLocationResponse extends BaseOutDo implements IMTOPDataObject {
        private CSSuggestResponse data;

        @Override
        public CSSuggestResponse getData() {
            return data;
        }

        public void setData(CSSuggestResponse data) {
            this.data = data;
        }
    }
}
