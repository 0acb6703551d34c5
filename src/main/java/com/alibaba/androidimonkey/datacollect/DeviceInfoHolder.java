/*
 * Captures build properties of the device once, at first use, and renders them as JSON for the
 * upload payload, using the same lazy nested-holder singleton as AppInfoHolder.
 */
package com.alibaba.androidimonkey.datacollect;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.androidimonkey.datacollect.model.DeviceInfoDO;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 硬件信息
 */
public class DeviceInfoHolder {

	static {
		ReportUtil.a(1232611808);
	}

	private DeviceInfoDO deviceInfo = new DeviceInfoDO();

	private DeviceInfoHolder(){
		initDeviceInfo();
	}

	private void initDeviceInfo(){
		// toJson keys follow these setters, so device_name carries the brand and device_model the
		// model. device_system carries the constant "android" and system_version the SDK level as
		// text.
		deviceInfo.setDeviceModel(Build.BRAND);
		deviceInfo.setOsVersion(Build.MODEL);
		deviceInfo.setDeviceId("android");
		deviceInfo.setBrand(String.valueOf(Build.VERSION.SDK_INT));
	}

	public static DeviceInfoHolder getInstance(){
		return Holder.instance;
	}

	public JSONObject toJson(){
		JSONObject object = new JSONObject();
		if (deviceInfo == null) {
			return object;
		}
		try {
			// Null or empty values are left out of the object.
			if(!TextUtils.isEmpty(deviceInfo.getDeviceModel()))
			object.put("device_name",deviceInfo.getDeviceModel());
			if(!TextUtils.isEmpty(deviceInfo.getOsVersion()))
			object.put("device_model",deviceInfo.getOsVersion());
			if(!TextUtils.isEmpty(deviceInfo.getDeviceId()))
			object.put("device_system",deviceInfo.getDeviceId());
			if(!TextUtils.isEmpty(deviceInfo.getBrand()))
			object.put("system_version",deviceInfo.getBrand());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static class Holder {

		static {
			ReportUtil.a(-2041902832);
		}

		public static DeviceInfoHolder instance = new DeviceInfoHolder();

		private Holder() {}
	}
}
