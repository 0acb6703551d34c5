/*
 * Request and response types for the hotel keyword suggestion call, plus the conversion that turns
 * a chosen suggestion into a CityEntryData. Each SuggestItem holds what the server sent and two
 * display values derived and cached on the client: the address line joined from city name and
 * address, and the name marked with the keyword by CSUtils. The list reads these through
 * getAddressInfo and getSpannedName, and a tap passes the item to convertToCityEntryData, which
 * carries the raw fields along in transData.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.suggest.net;

import android.text.Spanned;
import android.text.TextUtils;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Hotel suggestions for a typed keyword: cities, areas, landmarks, hotels and brands.
 */
public class CSHotelCitySuggestNewNet {

    /**
     * region is a primitive and always has a value, while the boxed fields can be left null when
     * unknown.
     */
    public static class HotelCitySuggestRequest implements IMTOPDataObject {
        // The gateway's own API name is not in the first commit; this is a descriptive name.
        public String API_NAME = "mtop.trip.hotel.citySuggestNew";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String keyWord;
        public String appVersion;
        /**
         * 0 domestic, 1 overseas.
         */
        public int region;
        public Integer cityCode;
        public Integer adultNum;
        public String childrenAges;
        public String checkIn;
        public String checkOut;
        public Double latitude;
        public Double longitude;
        public String scene;
    }

    /**
     * Body of the response; result holds the top-level suggestions.
     */
    public static class SuggestData implements Serializable {
        private static final long serialVersionUID = -2957426410563117902L;

        public List<SuggestItem> result;
    }

    public static class HotelCitySuggestResponse extends BaseOutDo implements IMTOPDataObject {
        private SuggestData data;

        @Override
        public SuggestData getData() {
            return data;
        }

        public void setData(SuggestData data) {
            this.data = data;
        }
    }

    public static class SuggestItem implements Serializable {
        private static final long serialVersionUID = 7351218632270942218L;

        private String suggestName;
        private String suggestEnName;
        private String displayName;
        /**
         * Primitive, so an item without a city code reads as 0.
         */
        private int cityCode;
        private String cityName;
        private int region;
        private String iconType;
        private String active_url;
        private String activiteDescription;
        private String address;
        private String description;
        private String query_type;
        private String price;
        private String levelDisplayNameNew;
        private String keyWord;
        private String latitude;
        private String longitude;
        /**
         * Nested suggestions of the same type.
         */
        private List<SuggestItem> businessAreaWithCity;
        private int searchCityCode;
        private String searchCityName;

        /**
         * Transient and derived on the client, so neither is part of the serialized item; both are
         * filled on first use.
         */
        private transient String addressInfo;
        private transient Spanned spannedName;

        /**
         * The entry handed to the proxy when this suggestion is chosen. Every suggestion field
         * travels along in transData.
         */
        public static CityEntryData convertToCityEntryData(SuggestItem item) {
            if (item == null) {
                return null;
            }
            CityEntryData data = new CityEntryData();
            // The title prefers displayName and falls back to suggestName, the same choice the
            // spanned name uses.
            data.setTitle(TextUtils.isEmpty(item.displayName) ? item.suggestName : item.displayName);
            // Builds the address line now if it was not built yet.
            data.setInfo(item.getAddressInfo());
            // An absent city code becomes "0", because the int field defaults to 0.
            data.setCityCode(String.valueOf(item.cityCode));
            data.setRegion(item.region);
            data.keyWord = item.keyWord;
            data.setFromPage(3);
            // Nine values are copied, null ones included; the two int codes are boxed as Integer.
            Map<String, Object> transData = new HashMap<>();
            transData.put("suggestName", item.suggestName);
            transData.put("displayName", item.displayName);
            transData.put("cityCode", item.cityCode);
            transData.put("cityName", item.cityName);
            transData.put("queryType", item.query_type);
            transData.put("latitude", item.latitude);
            transData.put("longitude", item.longitude);
            transData.put("searchCityCode", item.searchCityCode);
            transData.put("searchCityName", item.searchCityName);
            data.setTransData(transData);
            return data;
        }

        /**
         * Joins the city name and address shown under the name, leaving out whichever is empty.
         */
        public void handleAddressInfo() {
            // Example: city "A" and address "B" give "A B"; city only gives "A"; address only
            // gives "B". With no city name the address is used as is, even if it is empty or null.
            if (TextUtils.isEmpty(cityName)) {
                addressInfo = address;
            } else if (TextUtils.isEmpty(address)) {
                addressInfo = cityName;
            } else {
                addressInfo = cityName + " " + address;
            }
        }

        public void handleKeyWordSpan(String key) {
            // Stores the key, which convertToCityEntryData later copies to the entry, then
            // rebuilds the span at once, replacing any earlier one.
            keyWord = key;
            spannedName = CSUtils.convertTextToSpanned(TextUtils.isEmpty(displayName) ? suggestName : displayName, key);
        }

        public Spanned getSpannedName() {
            // Built once from the stored keyword, which is null if neither handleKeyWordSpan nor
            // setKeyWord was called; a later setKeyWord does not rebuild it.
            if (spannedName == null) {
                spannedName = CSUtils.convertTextToSpanned(TextUtils.isEmpty(displayName) ? suggestName : displayName, keyWord);
            }
            return spannedName;
        }

        public String getAddressInfo() {
            // A null result, when no city name is set and the address is null, is recomputed on
            // every call.
            if (addressInfo == null) {
                handleAddressInfo();
            }
            return addressInfo;
        }

        public String getSuggestName() {
            return suggestName;
        }

        public void setSuggestName(String suggestName) {
            this.suggestName = suggestName;
        }

        public String getSuggestEnName() {
            return suggestEnName;
        }

        public void setSuggestEnName(String suggestEnName) {
            this.suggestEnName = suggestEnName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public int getRegion() {
            return region;
        }

        public void setRegion(int region) {
            this.region = region;
        }

        public String getIconType() {
            return iconType;
        }

        public void setIconType(String iconType) {
            this.iconType = iconType;
        }

        public String getActive_url() {
            return active_url;
        }

        public void setActive_url(String active_url) {
            this.active_url = active_url;
        }

        public String getActiviteDescription() {
            return activiteDescription;
        }

        public void setActiviteDescription(String activiteDescription) {
            this.activiteDescription = activiteDescription;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getQuery_type() {
            return query_type;
        }

        public void setQuery_type(String query_type) {
            this.query_type = query_type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLevelDisplayNameNew() {
            return levelDisplayNameNew;
        }

        public void setLevelDisplayNameNew(String levelDisplayNameNew) {
            this.levelDisplayNameNew = levelDisplayNameNew;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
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

        public List<SuggestItem> getBusinessAreaWithCity() {
            return businessAreaWithCity;
        }

        public void setBusinessAreaWithCity(List<SuggestItem> businessAreaWithCity) {
            this.businessAreaWithCity = businessAreaWithCity;
        }

        public int getSearchCityCode() {
            return searchCityCode;
        }

        public void setSearchCityCode(int searchCityCode) {
            this.searchCityCode = searchCityCode;
        }

        public String getSearchCityName() {
            return searchCityName;
        }

        public void setSearchCityName(String searchCityName) {
            this.searchCityName = searchCityName;
        }
    }
}
