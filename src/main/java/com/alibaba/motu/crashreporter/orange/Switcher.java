/*
 * Decides whether the running device falls within the brand, OS version and model filters that
 * OrangeHandler saved in the default SharedPreferences. loadSettings copies them once per process
 * into static fields. Until it runs, all three filters are empty and matchesDevice matches every
 * device.
 */
package com.alibaba.motu.crashreporter.orange;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class Switcher {
	static final String PREFERENCE_BRAND_KEY = "CRASH_REPORT_SWITCHERBRAND";
	static final String PREFERENCE_OS_VERSION_KEY = "CRASH_REPORT_SWITCHEROS_VERSION";
	static final String PREFERENCE_MODEL_KEY = "CRASH_REPORT_SWITCHERMODEL";
	
	private static String brand = "";
	private static String osVersion = "";
	private static String model = "";
	private static boolean loaded = false;

	static {
		ReportUtil.a(838646448);
	}
	
	/**
	 * The flag is set before reading, so later calls, even with another context, keep the first
	 * values.
	 */
	public static void loadSettings(Context context){
		if(loaded){
			return;
		}else{
			loaded = true;
		}
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		brand = sharedPreferences.getString(PREFERENCE_BRAND_KEY, "");
		osVersion = sharedPreferences.getString(PREFERENCE_OS_VERSION_KEY, "");
		model = sharedPreferences.getString(PREFERENCE_MODEL_KEY, "");
	}
	
	/**
	 * 判断当前设备是否开关设备
	 */
	public static boolean matchesDevice(){
		// All three filters must match, and an empty filter matches any device.
		return matchesBrand() && matchesOsVersion() && matchesModel();
	}
	
	private static boolean matchesBrand(){
		// A case-insensitive substring test, so a stored "huawei,xiaomi" matches a Build.BRAND of
		// "Xiaomi".
		return "".equals(brand) || brand.toLowerCase().contains(Build.BRAND.toLowerCase());
	}
	
	private static boolean matchesOsVersion(){
		// The SDK level is compared as text, so "26,28" matches SDK_INT 28 because "28" appears in
		// it.
		return "".equals(osVersion) || osVersion.contains("" + Build.VERSION.SDK_INT);
	}
	
	private static boolean matchesModel(){
		// The same case-insensitive substring test, against Build.MODEL.
		return "".equals(model) || model.toLowerCase().contains(Build.MODEL.toLowerCase());
	}
}
