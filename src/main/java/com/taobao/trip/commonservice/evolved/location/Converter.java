/*
 * Builds LocationVO objects from three sources: a server lookup result (MtopLocationInfoBean), an
 * AMap SDK location and a speculated location bean. Each copies city, country, address and, where
 * present, coordinates. Every static method first reads $ipChange and, when it is set, hands the
 * call to ipc$dispatch with its signature string and arguments, returning that result instead of
 * running its own body. The AMap path trims city names with removeSuffix, then uses isAbroad to
 * decide whether the country is forced to 中国 or kept with the city as the only global synonym. No
 * state is kept, and each convert returns a new LocationVO.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.commonservice.evolved.location.speculate.SpeculateLocationNet;

/**
 * Converts the data of the location providers into {@link LocationVO}.
 */
public final class Converter {
    /**
     * Copied into a local at the top of each static method, so one call takes a single path even
     * if the field changes meanwhile.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(73013834);
    }

    private Converter() {
    }

    /**
     * The caller must pass a non-null bean. Its null city, detail and country fields are
     * overwritten in place before anything is copied.
     */
    public static LocationVO convert(MtopLocationInfoBean mtopLocationInfoBean) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (LocationVO) ipChange.ipc$dispatch("convert.(Lcom/taobao/trip/commonservice/evolved/location/MtopLocationInfoBean;)Lcom/taobao/trip/commonservice/evolved/location/LocationVO;", new Object[]{mtopLocationInfoBean});
        }
        if (mtopLocationInfoBean.getCityName() == null) {
            mtopLocationInfoBean.setCityName("");
        }
        // Runs after the city default, so a bean with neither city nor detail gets an address of
        // "" rather than null.
        if (mtopLocationInfoBean.getDetail() == null) {
            mtopLocationInfoBean.setDetail(mtopLocationInfoBean.getCityName());
        }
        if (mtopLocationInfoBean.getCountry() == null) {
            mtopLocationInfoBean.setCountry("");
        }
        LocationVO locationVO = new LocationVO();
        locationVO.setProvider(mtopLocationInfoBean.getSource());
        locationVO.setAddress(mtopLocationInfoBean.getDetail());
        locationVO.setIataCode(mtopLocationInfoBean.getIataCode());
        locationVO.setCountry(mtopLocationInfoBean.getCountry());
        locationVO.setProvince(mtopLocationInfoBean.getProvince());
        locationVO.setCity(mtopLocationInfoBean.getCityName());
        locationVO.setFullCityName(mtopLocationInfoBean.getFullCityName());
        locationVO.setCityCode(mtopLocationInfoBean.getCityCode());
        locationVO.setDistrict(mtopLocationInfoBean.getDistrict());
        double latitude = 0.0d;
        double longitude = 0.0d;
        // A null or non-numeric string leaves the affected values at 0.0. If latitude parses but
        // longitude fails, latitude keeps its parsed value and longitude stays 0.0.
        try {
            latitude = Double.parseDouble(mtopLocationInfoBean.getLatitude());
            longitude = Double.parseDouble(mtopLocationInfoBean.getLongtitude());
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        locationVO.setLatitude(latitude);
        // setLongtitude and setLongitude both receive the same value.
        locationVO.setLongtitude(longitude);
        locationVO.setLongitude(longitude);
        return locationVO;
    }

    /**
     * Returns null for a null location or any non-zero error code. For example, city 上海市 with
     * country 中国 yields city 上海 and country 中国, while the address is still built from the
     * untrimmed AMap fields.
     */
    public static LocationVO convert(AMapLocation aMapLocation) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (LocationVO) ipChange.ipc$dispatch("convert.(Lcom/amap/api/location/AMapLocation;)Lcom/taobao/trip/commonservice/evolved/location/LocationVO;", new Object[]{aMapLocation});
        } else if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return null;
        } else {
            LocationVO locationVO = new LocationVO();
            locationVO.setCountry(aMapLocation.getCountry());
            String city = aMapLocation.getCity();
            // Trimming is skipped for null or empty cities. A city starting with 台湾 is blanked and
            // its country set to 中国台湾, which isAbroad treats as abroad, so that country survives
            // and the synonym list becomes a single empty string.
            if (!TextUtils.isEmpty(city)) {
                city = removeSuffix(city, "市");
                if (city.startsWith("台湾")) {
                    city = "";
                    locationVO.setCountry("中国台湾");
                }
            }
            locationVO.setLongtitude(aMapLocation.getLongitude());
            locationVO.setLongitude(aMapLocation.getLongitude());
            locationVO.setLatitude(aMapLocation.getLatitude());
            locationVO.setProvince(aMapLocation.getProvince());
            locationVO.setCity(city);
            locationVO.setDistrict(aMapLocation.getDistrict());
            locationVO.setProvider(aMapLocation.getProvider());
            locationVO.setCityCode(aMapLocation.getCityCode());
            // The two escaped literals are compared with the already trimmed city and map to 香港 or
            // 澳门 with their own countries, which also pass isAbroad. A city equal to china in any
            // letter case only sets the country.
            if ("\u9999\u6e2f\u7279\u5225\u884c\u653f\u5340".equals(city)) {
                locationVO.setCity("香港");
                locationVO.setCountry("中国香港");
            } else if ("\u6fb3\u9580\u7279\u5225\u884c\u653f\u5340".equals(city)) {
                locationVO.setCity("澳门");
                locationVO.setCountry("中国澳门");
            } else if ("china".equalsIgnoreCase(city)) {
                locationVO.setCountry("中国");
            }
            // A null, empty, 中国 or china country is replaced by 中国. Any other country keeps its
            // value, and the current city becomes the sole global synonym.
            if (isAbroad(locationVO.getCountry())) {
                locationVO.setGlobalCitySynonym(new String[]{locationVO.getCity()});
            } else {
                locationVO.setCountry("中国");
            }
            StringBuilder sb = new StringBuilder();
            // Concatenates province, then city unless it equals the province, then district and
            // road, skipping empty parts. Province 北京市, city 北京市, district 朝阳区 and no road give
            // 北京市朝阳区.
            if (!TextUtils.isEmpty(aMapLocation.getProvince())) {
                sb.append(aMapLocation.getProvince());
            }
            if (!TextUtils.isEmpty(aMapLocation.getCity()) && !aMapLocation.getCity().equals(aMapLocation.getProvince())) {
                sb.append(aMapLocation.getCity());
            }
            if (!TextUtils.isEmpty(aMapLocation.getDistrict())) {
                sb.append(aMapLocation.getDistrict());
            }
            if (!TextUtils.isEmpty(aMapLocation.getRoad())) {
                sb.append(aMapLocation.getRoad());
            }
            locationVO.setAddress(sb.toString());
            return locationVO;
        }
    }

    /**
     * Removes exactly one trailing character, and only when the first occurrence of suffix is at the
     * last index and the string is longer than two characters. "上海市" becomes "上海", while a
     * two-character name is returned unchanged.
     */
    public static String removeSuffix(String name, String suffix) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("removeSuffix.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{name, suffix});
        }
        return (TextUtils.isEmpty(name) || name.length() <= 2 || name.indexOf(suffix) != name.length() + (-1)) ? name : name.substring(0, name.length() - 1);
    }

    /**
     * True only for a non-empty country that is neither 中国 nor china in any letter case, so null
     * and "" count as domestic.
     */
    public static boolean isAbroad(String country) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("isAbroad.(Ljava/lang/String;)Z", new Object[]{country})).booleanValue() : !TextUtils.isEmpty(country) && !country.equals("中国") && !country.equalsIgnoreCase("china");
    }

    /**
     * Assumes a non-null bean. A null country defaults to 中国 and coordinates are left unset. The
     * address joins province, city and county with nulls treated as empty, so all three null give
     * "", and the result is flagged as speculated.
     */
    public static LocationVO convert(SpeculateLocationNet.SpeculateLocationBean speculateLocationBean) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (LocationVO) ipChange.ipc$dispatch("convert.(Lcom/taobao/trip/commonservice/evolved/location/speculate/SpeculateLocationNet$SpeculateLocationBean;)Lcom/taobao/trip/commonservice/evolved/location/LocationVO;", new Object[]{speculateLocationBean});
        }
        LocationVO locationVO = new LocationVO();
        locationVO.setCity(speculateLocationBean.city);
        locationVO.setCityCode(speculateLocationBean.cityCode);
        locationVO.setProvince(speculateLocationBean.province);
        locationVO.setCountry(speculateLocationBean.country == null ? "中国" : speculateLocationBean.country);
        locationVO.setDistrict(speculateLocationBean.county);
        StringBuilder sb = new StringBuilder();
        sb.append(speculateLocationBean.province == null ? "" : speculateLocationBean.province).append(speculateLocationBean.city == null ? "" : speculateLocationBean.city).append(speculateLocationBean.county == null ? "" : speculateLocationBean.county);
        locationVO.setAddress(sb.toString());
        locationVO.setSpeculated(true);
        return locationVO;
    }
}
