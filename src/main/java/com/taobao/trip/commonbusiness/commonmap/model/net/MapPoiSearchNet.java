/*
 * Pairs the request and response of one mtop call. The request's public API_NAME, VERSION,
 * NEED_ECODE and NEED_SESSION fields describe the call, and its private fields, filled through
 * setters, are the search parameters. The response carries the result as a MapTabData, which holds
 * either a single hot POI or the tabs' raw business data.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Searches POIs for the map around a place or for a POI of a destination.
 */
public class MapPoiSearchNet {

    /**
     * These two flags are set to false here for this call.
     */
    public static class SpoiMapSearchRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.spoi.mapSearch";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;
        private String destId;
        private String poiId;
        private String type;
        /**
         * Every parameter is a String, so numbers such as page number, page size, coordinates and
         * radius must be turned into text by the caller, e.g. pageNo "1".
         */
        private String pageNo;
        private String pageSize;
        private String latitude;
        private String longitude;
        private String sortType;
        private String radius;

        public String getDestId() {
            return destId;
        }

        public void setDestId(String destId) {
            this.destId = destId;
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPageNo() {
            return pageNo;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getSortType() {
            return sortType;
        }

        public void setSortType(String sortType) {
            this.sortType = sortType;
        }

        public String getRadius() {
            return radius;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }
    }

    /**
     * Overriding getData with a narrower return type lets callers read MapTabData without a cast.
     * It returns null until setData has been called.
     */
    public static class SpoiMapSearchResponse extends BaseOutDo {
        private MapTabData data;

        public void setData(MapTabData data) {
            this.data = data;
        }

        @Override
        public MapTabData getData() {
            return data;
        }
    }
}
