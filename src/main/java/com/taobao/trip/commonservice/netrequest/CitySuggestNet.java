/*
 * Types for the city suggestion call behind hotel and flight search boxes. The response keeps data
 * as a raw string, because one call returns two shapes. The caller parses that string into the
 * type that matches the bizType it sent. A hotel answer nests a destination list under extInfo. A
 * flight answer lists cities, each carrying location, visa and suggestion text plus optional
 * nearby and recommended cities. Every nested type is Serializable, so parsed results can be
 * passed on as they are.
 */
package com.taobao.trip.commonservice.netrequest;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * City suggestion for hotel and flight search boxes. bizType: "2" hotel, "0" domestic flight,
 * "1" global flight. The data is a JSON string: a HotelDestination for hotels, otherwise a
 * CitySuggestData.
 */
public class CitySuggestNet {

    /**
     * The MTOP convention fields name the API and its version; neither encoding nor a session is
     * required.
     */
    public static class CitySuggestRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.common.citySuggest";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        /**
         * bizType chooses both the search domain and the shape of the returned data string.
         */
        public String bizType;
        public String inputStr;
        /**
         * region is an int here, whereas every region field in the response types is a String.
         */
        public int region;
        /**
         * Extra client data sent as an already-serialised JSON string, not as an object.
         */
        public String clientJsonString;
    }

    public static class CitySuggestResponse extends BaseOutDo implements IMTOPDataObject {
        /**
         * Left as a String, not a typed object, since its JSON shape depends on bizType.
         */
        private String data;

        @Override
        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Hotel shape: the destinations sit one level down, under extInfo.
     */
    public static class HotelDestination implements Serializable {
        private ExtInfo extInfo;

        public ExtInfo getExtInfo() {
            return extInfo;
        }

        public void setExtInfo(ExtInfo extInfo) {
            this.extInfo = extInfo;
        }
    }

    public static class ExtInfo implements Serializable {
        /**
         * Null when the answer has no destination array; each entry carries name, code and type
         * strings.
         */
        public List<Destination> destination;
    }

    public static class Destination implements Serializable {
        public String name;
        public String code;
        public String type;
    }

    /**
     * Flight shape: a list of suggested cities.
     */
    public static class CitySuggestData implements Serializable {
        private List<City> cityList;

        public List<City> getCityList() {
            return cityList;
        }

        public void setCityList(List<City> cityList) {
            this.cityList = cityList;
        }
    }

    public static class City implements Serializable {
        /**
         * Left untyped, so it holds whatever the JSON parser produces for that field.
         */
        public Object airportInfo;

        private String cityName;
        private String cityCode;
        /**
         * A string flag, not a boolean, so callers compare its text.
         */
        private String isProvince;
        private String province;
        private String country;
        private String region;
        private String visaType;
        private String suggestName;
        /**
         * Both nested lists stay null when the server leaves them out, so check before iterating.
         */
        private List<NearByCity> nearBys;
        private List<RecommendCity> recommendCities;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getIsProvince() {
            return isProvince;
        }

        public void setIsProvince(String isProvince) {
            this.isProvince = isProvince;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getVisaType() {
            return visaType;
        }

        public void setVisaType(String visaType) {
            this.visaType = visaType;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        public List<NearByCity> getNearBys() {
            return nearBys;
        }

        public void setNearBys(List<NearByCity> nearBys) {
            this.nearBys = nearBys;
        }

        public List<RecommendCity> getRecommendCities() {
            return recommendCities;
        }

        public void setRecommendCities(List<RecommendCity> recommendCities) {
            this.recommendCities = recommendCities;
        }
    }

    /**
     * A city suggested near the searched one, with its distance.
     */
    public static class NearByCity implements Serializable {
        private String cityName;
        private String cityCode;
        private String region;
        private String suggestName;
        /**
         * Distance stays a string; numeric sorting or comparison needs parsing first.
         */
        private String distance;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }

    /**
     * A recommended city, with only name, code and region.
     */
    public static class RecommendCity implements Serializable {
        private String cityName;
        private String cityCode;
        private String region;

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }
    }
}
