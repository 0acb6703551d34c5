/*
 * Holds one location as plain fields: longitude, latitude, bearing, country, province, city,
 * district, address, several codes and names, a provider, a speculated flag and an array of city
 * synonyms. Each method other than the constructor first reads the static $ipChange. When that is
 * null, the method reads or writes its own field directly. Otherwise it passes this object and its
 * arguments to $ipChange.ipc$dispatch under a name-and-descriptor string, casts the result back,
 * and touches no field. Setters store whatever they receive, null included, with no checks.
 * toString and getDesc build comma-joined text from the fields, and equals compares city and
 * coordinates.
 */
package com.taobao.trip.commonservice.evolved.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class LocationVO implements Serializable {
    /**
     * Shared by all instances. Each method reads it once into a local, so one call takes a single
     * path even if the field is reassigned while the call runs.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * A stream written with a different value fails to deserialize with InvalidClassException, so
     * changing this number breaks reading instances that were stored earlier.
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
    private boolean isSpeculated;
    private double latitude;
    private double longitude;
    /**
     * Held next to longitude. setLongtitude writes both fields, but setLongitude writes only
     * longitude. So getLongtitude sees a longitude only if it also went through setLongtitude.
     */
    private double longtitude;
    private String provider;
    private String province;
    /**
     * Stays null until setGlobalCitySynonym is called. The getter returns this same array
     * reference, so a caller that edits the returned array changes this object.
     */
    private String[] mGlobalCitySynonyms = null;

    static {
        // Runs once, when the class is initialized, before any instance exists or any static
        // member is used.
        ReportUtil.a(1762006468);
        ReportUtil.a(1028243835);
    }

    public LocationVO() {
        // Matches the Java default of false. The numeric fields start at 0 and the String fields
        // at null.
        this.isSpeculated = false;
    }

    public boolean isSpeculated() {
        IpChange ipChange = $ipChange;
        // The dispatch result is cast to Boolean and unboxed. A null or non-Boolean result throws
        // here instead of returning a value.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.isSpeculated : ((Boolean) ipChange.ipc$dispatch("isSpeculated.()Z", new Object[]{this})).booleanValue();
    }

    public void setSpeculated(boolean speculated) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.isSpeculated = speculated;
        } else {
            // The argument array always puts this first and the method's own arguments after it.
            // The string holds the method name and its JVM descriptor, so "(Z)V" means one boolean
            // in and nothing returned.
            ipChange.ipc$dispatch("setSpeculated.(Z)V", new Object[]{this, new Boolean(speculated)});
        }
    }

    public float getBearing() {
        IpChange ipChange = $ipChange;
        // Casting to Number and not Float means the dispatch target may return any Number
        // subclass, and floatValue converts it.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.bearing : ((Number) ipChange.ipc$dispatch("getBearing.()F", new Object[]{this})).floatValue();
    }

    public void setBearing(float bearing) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.bearing = bearing;
        } else {
            ipChange.ipc$dispatch("setBearing.(F)V", new Object[]{this, new Float(bearing)});
        }
    }

    @Deprecated
    public double getLongtitude() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.longtitude : ((Number) ipChange.ipc$dispatch("getLongtitude.()D", new Object[]{this})).doubleValue();
    }

    @Deprecated
    public void setLongtitude(double longtitude) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.longtitude = longtitude;
            // Copying after the store keeps both fields equal. After setLongtitude(120.5),
            // getLongitude and getLongtitude both return 120.5.
            this.longitude = this.longtitude;
            return;
        }
        // This path writes neither longtitude nor longitude here.
        ipChange.ipc$dispatch("setLongtitude.(D)V", new Object[]{this, new Double(longtitude)});
    }

    public double getLatitude() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.latitude : ((Number) ipChange.ipc$dispatch("getLatitude.()D", new Object[]{this})).doubleValue();
    }

    public void setLatitude(double latitude) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.latitude = latitude;
        } else {
            ipChange.ipc$dispatch("setLatitude.(D)V", new Object[]{this, new Double(latitude)});
        }
    }

    public String getCountry() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.country : (String) ipChange.ipc$dispatch("getCountry.()Ljava/lang/String;", new Object[]{this});
    }

    public void setCountry(String country) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.country = country;
        } else {
            ipChange.ipc$dispatch("setCountry.(Ljava/lang/String;)V", new Object[]{this, country});
        }
    }

    public String getProvince() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.province : (String) ipChange.ipc$dispatch("getProvince.()Ljava/lang/String;", new Object[]{this});
    }

    public void setProvince(String province) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.province = province;
        } else {
            ipChange.ipc$dispatch("setProvince.(Ljava/lang/String;)V", new Object[]{this, province});
        }
    }

    public String getCity() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.city : (String) ipChange.ipc$dispatch("getCity.()Ljava/lang/String;", new Object[]{this});
    }

    public void setCity(String city) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.city = city;
        } else {
            ipChange.ipc$dispatch("setCity.(Ljava/lang/String;)V", new Object[]{this, city});
        }
    }

    public String getFullCityName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.fullCityName : (String) ipChange.ipc$dispatch("getFullCityName.()Ljava/lang/String;", new Object[]{this});
    }

    public void setFullCityName(String fullCityName) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.fullCityName = fullCityName;
        } else {
            ipChange.ipc$dispatch("setFullCityName.(Ljava/lang/String;)V", new Object[]{this, fullCityName});
        }
    }

    public String getDistrict() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.district : (String) ipChange.ipc$dispatch("getDistrict.()Ljava/lang/String;", new Object[]{this});
    }

    public void setDistrict(String district) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.district = district;
        } else {
            ipChange.ipc$dispatch("setDistrict.(Ljava/lang/String;)V", new Object[]{this, district});
        }
    }

    public String getProvider() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.provider : (String) ipChange.ipc$dispatch("getProvider.()Ljava/lang/String;", new Object[]{this});
    }

    public void setProvider(String provider) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.provider = provider;
        } else {
            ipChange.ipc$dispatch("setProvider.(Ljava/lang/String;)V", new Object[]{this, provider});
        }
    }

    public String getCityCode() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.cityCode : (String) ipChange.ipc$dispatch("getCityCode.()Ljava/lang/String;", new Object[]{this});
    }

    public void setCityCode(String cityCode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.cityCode = cityCode;
        } else {
            ipChange.ipc$dispatch("setCityCode.(Ljava/lang/String;)V", new Object[]{this, cityCode});
        }
    }

    public String getAddress() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.address : (String) ipChange.ipc$dispatch("getAddress.()Ljava/lang/String;", new Object[]{this});
    }

    public void setAddress(String address) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.address = address;
        } else {
            ipChange.ipc$dispatch("setAddress.(Ljava/lang/String;)V", new Object[]{this, address});
        }
    }

    public String getIataCode() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.iataCode : (String) ipChange.ipc$dispatch("getIataCode.()Ljava/lang/String;", new Object[]{this});
    }

    public void setIataCode(String iataCode) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.iataCode = iataCode;
        } else {
            ipChange.ipc$dispatch("setIataCode.(Ljava/lang/String;)V", new Object[]{this, iataCode});
        }
    }

    public String[] getGlobalCitySynonym() {
        IpChange ipChange = $ipChange;
        // Returns null on a new object until setGlobalCitySynonym runs.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.mGlobalCitySynonyms : (String[]) ipChange.ipc$dispatch("getGlobalCitySynonym.()[Ljava/lang/String;", new Object[]{this});
    }

    public void setGlobalCitySynonym(String[] citySynonyms) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.mGlobalCitySynonyms = citySynonyms;
        } else {
            ipChange.ipc$dispatch("setGlobalCitySynonym.([Ljava/lang/String;)V", new Object[]{this, citySynonyms});
        }
    }

    public double getLongitude() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.longitude : ((Number) ipChange.ipc$dispatch("getLongitude.()D", new Object[]{this})).doubleValue();
    }

    public void setLongitude(double longitude) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.longitude = longitude;
        } else {
            ipChange.ipc$dispatch("setLongitude.(D)V", new Object[]{this, new Double(longitude)});
        }
    }

    /**
     * The text leaves out bearing, fullCityName, iataCode, the speculated flag and the synonyms.
     * Two objects that differ only in those fields give the same string.
     */
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Fields are joined by commas with a trailing comma, and null fields print as "null".
            // For example, longitude 120.5 and latitude 30.25 start the string with
            // "120.5,30.25,".
            return this.longitude + "," + this.latitude + "," + this.country + "," + this.province + "," + this.address + "," + this.city + "," + this.district + "," + this.provider + "," + this.cityCode + ",";
        }
        return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
    }

    public String getDesc() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Same comma style as toString. If province, city and district are all unset, the
            // result is "null,null,null,".
            return this.province + "," + this.city + "," + this.district + ",";
        }
        return (String) ipChange.ipc$dispatch("getDesc.()Ljava/lang/String;", new Object[]{this});
    }

    /**
     * Matches on city text and exact double equality of longitude and latitude, and yields false
     * for a null argument. This object's city must be non-null when the argument is non-null.
     */
    public boolean equals(LocationVO locationVO) {
        IpChange ipChange = $ipChange;
        // Takes a LocationVO, not an Object, so it overloads Object.equals and does not override
        // it. HashMap, List.contains and any call through an Object reference still use identity.
        // Coordinates compare with ==, so 0.0 matches -0.0 and a NaN coordinate never matches,
        // even against itself.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? locationVO != null && this.city.equals(locationVO.city) && this.longitude == locationVO.longitude && this.latitude == locationVO.latitude : ((Boolean) ipChange.ipc$dispatch("equals.(Lcom/taobao/trip/commonservice/evolved/location/LocationVO;)Z", new Object[]{this, locationVO})).booleanValue();
    }
}
