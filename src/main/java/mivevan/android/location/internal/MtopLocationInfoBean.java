/*
 * Holds one location result as a Serializable bean of independent properties: POI and AOI lists,
 * an address description, train stations, an airport code, administrative names and codes, and
 * coordinates kept as strings. Every accessor first reads the static $ipChange; when it is
 * non-null, the call is handed to ipc$dispatch with a method-descriptor string and an argument
 * array that starts with this, and the field is left untouched. Otherwise the field is read or
 * written directly, with no validation, copying or conversion, so nulls pass through and callers
 * share the same list and array references. No order of calls is required.
 */
package mivevan.android.location.internal;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.location.LocationVO;

import java.io.Serializable;
import java.util.List;

/**
 * The field set and the fixed serialVersionUID below define the serialized form, so adding,
 * removing or retyping a field changes what older streams can restore.
 */
public class MtopLocationInfoBean implements Serializable {

    /**
     * Static fields are not serialized at all, so transient has no effect here; volatile makes a
     * value assigned on one thread visible to accessors running on other threads.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * With an explicit UID, compatible field changes still deserialize; changing this number makes
     * streams written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4561308448873775857L;

    /**
     * 兴趣点信息
     */
    private List<LocationVO.Poi> pois;

    /**
     * 商圈
     */
    private List<LocationVO.Aoi> aois;
    /**
     * 地址描述
     */
    private String detail;

    /**
     * 火车站信息列表
     */
    private TrainStations[] trainStations;

    /**
     * 地址来源
     */
    private String source;

    /**
     * 机场三字码
     */
    private String iataCode;

    /**
     * 城市名称
     */
    private String cityName;
    /**
     * 省份
     */
    private String province;

    /**
     * 城市编号
     */
    private String cityCode;

    /**
     * 经度
     */
    private String longtitude;

    /**
     * 纬度
     */
    private String latitude;

    /**
     * 区域
     */
    private String district;

    /**
     * 国家
     */
    private String country;

    /**
     * 城市全称
     */
    private String fullCityName;

    /**
     * 行政区划代码
     */
    private String divisionId;

    static {
        // Runs once at class initialization, before any instance or accessor is used; both integer
        // arguments are passed as they stand.
        ReportUtil.a(420801536);
        ReportUtil.a(1028243835);
    }

    public List<LocationVO.Poi> getPois() {
        // Reading the volatile field once into a local means the null check and the dispatch use
        // the same instance even if $ipChange is reassigned concurrently.
        IpChange ipChange = $ipChange;
        // instanceof is false for null, so this test doubles as the null check: with no IpChange
        // installed, control falls through to the plain field access.
        if (ipChange instanceof IpChange) {
            // The key is the method name, a dot, then the JVM descriptor: "()" means no parameters
            // and "Ljava/util/List;" the return type; the result is cast back to a raw List, so
            // element types are not checked here.
            return (List) ipChange.ipc$dispatch("getPois.()Ljava/util/List;", new Object[]{this});
        }
        // The stored reference itself is returned, so changes a caller makes to the list show up
        // in this bean.
        return this.pois;
    }

    /**
     * Setters follow the same pattern as getters, but any value ipc$dispatch returns is discarded
     * because the method is void.
     */
    public void setPois(List<LocationVO.Poi> pois) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The argument array always puts the receiver first, then the new value, so {this,
            // pois} mirrors an instance call with one parameter; the V in the key marks the void
            // return.
            ipChange.ipc$dispatch("setPois.(Ljava/util/List;)V", new Object[]{this, pois});
        } else {
            // Only reached when no IpChange is installed; the caller's list is stored without
            // copying.
            this.pois = pois;
        }
    }

    public List<LocationVO.Aoi> getAois() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The dispatched result is cast to List; a value of another type would throw
            // ClassCastException here.
            return (List) ipChange.ipc$dispatch("getAois.()Ljava/util/List;", new Object[]{this});
        }
        return this.aois;
    }

    public void setAois(List<LocationVO.Aoi> aois) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAois.(Ljava/util/List;)V", new Object[]{this, aois});
        } else {
            this.aois = aois;
        }
    }

    public String getDetail() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getDetail.()Ljava/lang/String;", new Object[]{this});
        }
        return this.detail;
    }

    public void setDetail(String detail) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setDetail.(Ljava/lang/String;)V", new Object[]{this, detail});
        } else {
            this.detail = detail;
        }
    }

    /**
     * Returns the stored array directly, so callers can overwrite its elements in place.
     */
    public TrainStations[] getTrainStations() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // In the descriptor, the leading "[" marks an array of the named class; the cast to
            // TrainStations[] fails with ClassCastException if dispatch returns anything else.
            return (TrainStations[]) ipChange.ipc$dispatch("getTrainStations.()[Lfliggyx/android/location/internal/TrainStations;", new Object[]{this});
        }
        return this.trainStations;
    }

    public void setTrainStations(TrainStations[] trainStations) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // A null array is stored as null when no IpChange is installed; nothing here turns it
            // into an empty array.
            ipChange.ipc$dispatch("setTrainStations.([Lfliggyx/android/location/internal/TrainStations;)V", new Object[]{this, trainStations});
        } else {
            this.trainStations = trainStations;
        }
    }

    public String getSource() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getSource.()Ljava/lang/String;", new Object[]{this});
        }
        return this.source;
    }

    public void setSource(String source) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSource.(Ljava/lang/String;)V", new Object[]{this, source});
        } else {
            this.source = source;
        }
    }

    public String getIataCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // Every key names the method exactly, so renaming a getter or setter also means
            // updating the string it passes.
            return (String) ipChange.ipc$dispatch("getIataCode.()Ljava/lang/String;", new Object[]{this});
        }
        return this.iataCode;
    }

    public void setIataCode(String iataCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setIataCode.(Ljava/lang/String;)V", new Object[]{this, iataCode});
        } else {
            this.iataCode = iataCode;
        }
    }

    public String getCityName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCityName.()Ljava/lang/String;", new Object[]{this});
        }
        return this.cityName;
    }

    public void setCityName(String cityName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCityName.(Ljava/lang/String;)V", new Object[]{this, cityName});
        } else {
            this.cityName = cityName;
        }
    }

    public String getProvince() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getProvince.()Ljava/lang/String;", new Object[]{this});
        }
        return this.province;
    }

    public void setProvince(String province) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setProvince.(Ljava/lang/String;)V", new Object[]{this, province});
        } else {
            this.province = province;
        }
    }

    public String getCityCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCityCode.()Ljava/lang/String;", new Object[]{this});
        }
        return this.cityCode;
    }

    public void setCityCode(String cityCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCityCode.(Ljava/lang/String;)V", new Object[]{this, cityCode});
        } else {
            this.cityCode = cityCode;
        }
    }

    /**
     * Coordinates are plain strings; no parsing or range check happens, so any text, including an
     * empty string, is returned as stored.
     */
    public String getLongtitude() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The key spells the method name "getLongtitude" exactly as declared; correcting the
            // spelling in one place but not the other would break the match.
            return (String) ipChange.ipc$dispatch("getLongtitude.()Ljava/lang/String;", new Object[]{this});
        }
        return this.longtitude;
    }

    public void setLongtitude(String longtitude) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLongtitude.(Ljava/lang/String;)V", new Object[]{this, longtitude});
        } else {
            this.longtitude = longtitude;
        }
    }

    /**
     * Latitude is also kept as text, so a caller doing arithmetic must parse it and handle a null
     * or malformed value itself.
     */
    public String getLatitude() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getLatitude.()Ljava/lang/String;", new Object[]{this});
        }
        return this.latitude;
    }

    public void setLatitude(String latitude) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // A null latitude is forwarded inside the argument array like any other value; neither
            // branch rejects it.
            ipChange.ipc$dispatch("setLatitude.(Ljava/lang/String;)V", new Object[]{this, latitude});
        } else {
            this.latitude = latitude;
        }
    }

    public String getDistrict() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getDistrict.()Ljava/lang/String;", new Object[]{this});
        }
        return this.district;
    }

    public void setDistrict(String district) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setDistrict.(Ljava/lang/String;)V", new Object[]{this, district});
        } else {
            this.district = district;
        }
    }

    public String getCountry() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCountry.()Ljava/lang/String;", new Object[]{this});
        }
        return this.country;
    }

    public void setCountry(String country) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCountry.(Ljava/lang/String;)V", new Object[]{this, country});
        } else {
            this.country = country;
        }
    }

    /**
     * Stored separately from cityName, and no code here keeps the two in step.
     */
    public String getFullCityName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getFullCityName.()Ljava/lang/String;", new Object[]{this});
        }
        return this.fullCityName;
    }

    public void setFullCityName(String fullCityName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setFullCityName.(Ljava/lang/String;)V", new Object[]{this, fullCityName});
        } else {
            this.fullCityName = fullCityName;
        }
    }

    /**
     * Like the other codes, divisionId is an opaque string that this bean never checks against
     * cityCode or province.
     */
    public String getDivisionId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getDivisionId.()Ljava/lang/String;", new Object[]{this});
        }
        return this.divisionId;
    }

    public void setDivisionId(String divisionId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // This last setter uses the same {this, value} layout as the others, so a dispatch
            // handler can treat every setter key alike.
            ipChange.ipc$dispatch("setDivisionId.(Ljava/lang/String;)V", new Object[]{this, divisionId});
        } else {
            this.divisionId = divisionId;
        }
    }
}
