/*
 * Request and response types for a gateway call that takes a coordinate and returns the hotel city
 * and address around it. The request carries the two coordinates, and the response wraps one
 * CSHotelLocationData.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.net;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Turns a coordinate into the hotel city and address around it.
 */
public class CSHotelLocationNet {

    /**
     * Sent without session or encoding flags; the two coordinates are its only business fields.
     */
    public static class CSHotelLocationRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.hotel.getCityInfoByLatLng";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * Kept as strings, so the caller formats the coordinates and they go out as given.
         */
        public String latitude;
        public String longitude;
    }

    /**
     * City code and name, district, province, full address and POI name of the located place; any
     * of them is null when the response lacks it.
     */
    public static class CSHotelLocationData implements Serializable {
        private static final long serialVersionUID = 4186593024631708875L;

        private String cityCode;
        private String cityName;
        private String districtName;
        private String provinceName;
        private String fullAddress;
        private String poiName;

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }
    }

    /**
     * getData is overridden to return the typed location body, or null when the response had none.
     */
    public static class CSHotelLocationResponse extends BaseOutDo implements IMTOPDataObject {
        private CSHotelLocationData data;

        @Override
        public CSHotelLocationData getData() {
            return data;
        }

        public void setData(CSHotelLocationData data) {
            this.data = data;
        }
    }
}
