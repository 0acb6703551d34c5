/*
 * Describes one MTOP call that returns the user's administrative location. Request holds only the
 * static API name, version and flags, and Response exposes the parsed SpeculateLocationBean
 * through getData.
 */
package com.taobao.trip.commonservice.evolved.location.speculate;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class SpeculateLocationNet {

    /**
     * Has no instance fields, so the call sends no business parameters; only these constants
     * describe it.
     */
    public static class Request implements IMTOPDataObject {
        public static final String API_NAME = "mtop.trip.common.getUserLocation";
        public static final String VERSION = "1.0";
        public final static boolean NEED_SESSION = true;
        public static final boolean NEED_ECODE = false;

    }

    /**
     * "data": {
     "country": "中国",
     "province": "浙江省",
     "provinceCode": "330000000000",
     "city": "杭州市",
     "cityCode": "330100000000",
     "county": "西湖区",
     "countyCode": "330106000000"
     }
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {

        private SpeculateLocationBean data;

        /**
         * Declared to return Object, so callers must cast the result to SpeculateLocationBean; it
         * is null until setData is called.
         */
        @Override
        public Object getData() {
            return data;
        }

        public void setData(SpeculateLocationBean data) {
            this.data = data;
        }
    }

    /**
     * Public fields whose names match the JSON keys shown on Response; the codes are kept as
     * strings, not numbers.
     */
    public static class SpeculateLocationBean implements Serializable{

        public String country;
        public String province;
        public String provinceCode;
        public String city;
        public String cityCode;
        public String county;
        public String countyCode;
    }
}
