// Stand-in for AMap's location result: an Android Location with an error code; address fields stay empty since no AMap service answers.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** no location permission */
    public static final int ERROR_CODE_NO_PERMISSION = 12;
    /** no fix from any provider */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String locationDetail;
    private int locationType;
    /**
     * Nothing in this class sets country, province, city, cityCode, district, road or
     * locationType. The address getters therefore return null, and getLocationType returns 0, on
     * every instance, whereas AMap fills these in from its own service.
     */
    private String country;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String road;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }
}
