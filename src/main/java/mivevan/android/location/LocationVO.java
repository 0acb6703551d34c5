/*
 * Serializable value object for one location fix. It holds raw coordinates, bearing and provider,
 * plus address parts, division code, POI and AOI lists and a precise-permission flag. Apart from
 * plain getters and setters, it builds two comma-joined strings (getDesc and toString) and
 * compares itself to another fix by city and exact coordinates. Longitude has a second, deprecated
 * field that only the deprecated setter keeps in step.
 */
package mivevan.android.location;

import java.io.Serializable;
import java.util.List;

/**
 * One resolved location: coordinates from the device plus the address fields filled in by reverse
 * geocoding.
 */
public class LocationVO implements Serializable {
    /**
     * A fixed serialVersionUID lets stored instances deserialize after the class is recompiled, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -8089670227812827175L;

    private String address;
    private float bearing;
    private String city;
    private String cityCode;
    private String country;
    private String district;
    private String fullCityName;
    private String iataCode;
    /**
     * The two coordinates are compared with == in equals, so they must match bit for bit to count
     * as the same place.
     */
    private double latitude;
    private double longitude;
    /**
     * Held next to longitude. setLongtitude writes both fields, setLongitude only longitude.
     */
    private double longtitude;
    private String provider;
    private String province;
    /**
     * Administrative division code of the place.
     */
    private String divisionId;
    /**
     * The setters keep the list reference they receive, and the getters return that same
     * reference, so changes made through either side show up in both.
     */
    private List<Poi> pois;
    private List<Aoi> aois;
    /**
     * Whether precise location permission was granted when the fix was taken.
     */
    private boolean fineLocation;

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * Returns only the longtitude field. After setLongitude(120.5) alone, this still returns 0.0,
     * because only setLongtitude writes that field.
     */
    @Deprecated
    public double getLongtitude() {
        return longtitude;
    }

    @Deprecated
    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
        // Mirroring the value here means getLongitude also sees a longitude set through the
        // deprecated setter.
        this.longitude = longtitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFullCityName() {
        return fullCityName;
    }

    public void setFullCityName(String fullCityName) {
        this.fullCityName = fullCityName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public List<Poi> getPois() {
        return pois;
    }

    public void setPois(List<Poi> pois) {
        this.pois = pois;
    }

    public List<Aoi> getAois() {
        return aois;
    }

    public void setAois(List<Aoi> aois) {
        this.aois = aois;
    }

    public boolean isFineLocation() {
        return fineLocation;
    }

    public void setFineLocation(boolean fineLocation) {
        this.fineLocation = fineLocation;
    }

    /**
     * Province, city and district, each followed by a comma, as in "A,B,C,".
     */
    public String getDesc() {
        // Built by string concatenation, so a missing part prints as the text null. With province
        // null, city B and district C, the result is "null,B,C,".
        return this.province + "," + this.city + "," + this.district + ",";
    }

    @Override
    public String toString() {
        // Gives nine fields in a fixed order, longitude first, with address placed between
        // province and city and a trailing comma. Bearing, fullCityName, iataCode, divisionId, the
        // lists and fineLocation are left out.
        return this.longitude + "," + this.latitude + "," + this.country + "," + this.province + "," + this.address + ","
                + this.city + "," + this.district + "," + this.provider + "," + this.cityCode + ",";
    }

    /**
     * Same city text and exactly the same coordinates. A null argument never matches.
     */
    public boolean equals(LocationVO locationVO) {
        // This overload takes a LocationVO parameter rather than Object, so collections and
        // anything else calling equals(Object) use reference identity instead of this method.
        if (locationVO == null) {
            return false;
        }
        // A null city on this side never matches, even when the other city is null too. All other
        // fields are ignored, so two fixes with different addresses but the same city and
        // coordinates are equal.
        return this.city != null && this.city.equals(locationVO.city)
                && this.longitude == locationVO.longitude && this.latitude == locationVO.latitude;
    }

    /**
     * A point of interest near the location.
     */
    public static class Poi implements Serializable {
        /**
         * Carries only a name.
         */
        private static final long serialVersionUID = 1L;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A business area the location lies in.
     */
    public static class Aoi implements Serializable {
        /**
         * Declares no fields, so an instance carries no data.
         */
        private static final long serialVersionUID = 1L;
    }
}
