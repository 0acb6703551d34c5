/*
 * Carries a device's model, OS version, ID and brand as a chainable data object. Each setter
 * stores its argument and returns this, and each getter returns the stored field. All four fields
 * stay null until set.
 */
package com.alibaba.androidimonkey.datacollect.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DeviceInfoDO {

    /**
     * Static hook shared by every instance. When it is non-null, each accessor forwards its call
     * to ipc$dispatch with a method key and its arguments and returns that result instead of
     * touching the field.
     */
    public static transient volatile IpChange $ipChange;

    private String deviceModel;
    private String osVersion;
    private String deviceId;
    private String brand;

    static {
        // Runs once when the class loads and passes a fixed constant to ReportUtil.a.
        ReportUtil.a(-593647675);
    }

    /**
     * Returns null if setDeviceModel was never called, because no default value is supplied
     * anywhere in the class.
     */
    public String getDeviceModel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        return deviceModel;
    }

    /**
     * Returning this allows chains such as new
     * DeviceInfoDO().setBrand(b).setDeviceModel(m).setOsVersion(v).setDeviceId(id) in a single
     * expression.
     */
    public DeviceInfoDO setDeviceModel(String deviceModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DeviceInfoDO) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Lcom/alibaba/androidimonkey/datacollect/model/DeviceInfoDO;", new Object[]{this, deviceModel});
        }
        this.deviceModel = deviceModel;
        return this;
    }

    public String getOsVersion() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        return osVersion;
    }

    public DeviceInfoDO setOsVersion(String osVersion) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DeviceInfoDO) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Lcom/alibaba/androidimonkey/datacollect/model/DeviceInfoDO;", new Object[]{this, osVersion});
        }
        this.osVersion = osVersion;
        return this;
    }

    public String getDeviceId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("c.()Ljava/lang/String;", new Object[]{this});
        }
        return deviceId;
    }

    /**
     * Stores the value exactly as given, including null or an empty string.
     */
    public DeviceInfoDO setDeviceId(String deviceId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DeviceInfoDO) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Lcom/alibaba/androidimonkey/datacollect/model/DeviceInfoDO;", new Object[]{this, deviceId});
        }
        this.deviceId = deviceId;
        return this;
    }

    public String getBrand() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d.()Ljava/lang/String;", new Object[]{this});
        }
        return brand;
    }

    public DeviceInfoDO setBrand(String brand) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DeviceInfoDO) ipChange.ipc$dispatch("d.(Ljava/lang/String;)Lcom/alibaba/androidimonkey/datacollect/model/DeviceInfoDO;", new Object[]{this, brand});
        }
        this.brand = brand;
        return this;
    }

}
