/*
 * Carries location data as strings: a city name, full name and code, country, province, district,
 * detail, an IATA code, a source, text latitude and longitude, and an array of TrainStations.
 * Values are stored exactly as given, so coordinates are never parsed or checked here, and any
 * numeric conversion is left to the caller. Each method first reads the static $ipChange. When
 * that is null it works on its own field; otherwise it forwards this object and its arguments to
 * $ipChange.ipc$dispatch under a name-and-descriptor string and returns the cast result without
 * touching any field.
 */
package com.taobao.trip.commonservice.evolved.location;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class MtopLocationInfoBean implements Serializable {
    /**
     * One value serves all instances. Each method copies it to a local before testing it.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Changing this number makes earlier serialized streams fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4561308448873775857L;
    private String cityCode;
    private String cityName;
    private String country;
    private String detail;
    private String district;
    private String fullCityName;
    private String iataCode;
    /**
     * Kept as text. "30.25" and "abc" are both accepted and returned unchanged by getLatitude.
     */
    private String latitude;
    /**
     * This is the only longitude field in this class, and getLongtitude and setLongtitude are its
     * only accessors. Unlike LocationVO, no second field is kept in step.
     */
    private String longtitude;
    private String province;
    private String source;
    /**
     * Null until setTrainStations is called. The array is kept by reference, so later edits the
     * caller makes to it show here.
     */
    private TrainStations[] trainStations;

    static {
        // Runs once, at class initialization, before any method of this class runs.
        ReportUtil.a(-686905519);
        ReportUtil.a(1028243835);
    }

    public String getDetail() {
        IpChange ipChange = $ipChange;
        // The dispatch result is cast to String. A non-String result throws ClassCastException,
        // and null passes through as null.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.detail : (String) ipChange.ipc$dispatch("getDetail.()Ljava/lang/String;", new Object[]{this});
    }

    public void setDetail(String detail) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.detail = detail;
        } else {
            ipChange.ipc$dispatch("setDetail.(Ljava/lang/String;)V", new Object[]{this, detail});
        }
    }

    public TrainStations[] getTrainStations() {
        IpChange ipChange = $ipChange;
        // The descriptor literal spells out the package path of TrainStations. Moving that class
        // leaves this string unchanged unless it is edited by hand.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.trainStations : (TrainStations[]) ipChange.ipc$dispatch("getTrainStations.()[Lcom/taobao/trip/commonservice/evolved/location/TrainStations;", new Object[]{this});
    }

    public void setTrainStations(TrainStations[] trainStations) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.trainStations = trainStations;
        } else {
            // The array goes in as one element of the Object array, after this, and is not spread
            // into separate arguments.
            ipChange.ipc$dispatch("setTrainStations.([Lcom/taobao/trip/commonservice/evolved/location/TrainStations;)V", new Object[]{this, trainStations});
        }
    }

    public String getSource() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.source : (String) ipChange.ipc$dispatch("getSource.()Ljava/lang/String;", new Object[]{this});
    }

    public void setSource(String source) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.source = source;
        } else {
            ipChange.ipc$dispatch("setSource.(Ljava/lang/String;)V", new Object[]{this, source});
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

    public String getCityName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.cityName : (String) ipChange.ipc$dispatch("getCityName.()Ljava/lang/String;", new Object[]{this});
    }

    public void setCityName(String cityName) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.cityName = cityName;
        } else {
            ipChange.ipc$dispatch("setCityName.(Ljava/lang/String;)V", new Object[]{this, cityName});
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

    public String getLongtitude() {
        IpChange ipChange = $ipChange;
        // Returns the stored text unchanged, for example "120.5". Callers that need a number must
        // parse it and handle null or bad text themselves.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.longtitude : (String) ipChange.ipc$dispatch("getLongtitude.()Ljava/lang/String;", new Object[]{this});
    }

    public void setLongtitude(String longtitude) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // No trimming or format check happens, so an empty string is kept as an empty string
            // and is not turned into null.
            this.longtitude = longtitude;
        } else {
            ipChange.ipc$dispatch("setLongtitude.(Ljava/lang/String;)V", new Object[]{this, longtitude});
        }
    }

    public String getLatitude() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.latitude : (String) ipChange.ipc$dispatch("getLatitude.()Ljava/lang/String;", new Object[]{this});
    }

    public void setLatitude(String latitude) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Same as setLongtitude: stored as given, with no parsing and no range check.
            this.latitude = latitude;
        } else {
            ipChange.ipc$dispatch("setLatitude.(Ljava/lang/String;)V", new Object[]{this, latitude});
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

    public String getFullCityName() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.fullCityName : (String) ipChange.ipc$dispatch("getFullCityName.()Ljava/lang/String;", new Object[]{this});
    }

    public void setFullCityName(String fullCityName) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Kept separate from cityName. Setting one never changes the other.
            this.fullCityName = fullCityName;
        } else {
            ipChange.ipc$dispatch("setFullCityName.(Ljava/lang/String;)V", new Object[]{this, fullCityName});
        }
    }
}
