/*
 * Reads the host application's package name and version once and turns them into a JSON object for
 * the upload payload. The single instance is built when the nested Holder class is first touched
 * through getInstance. Its constructor reads package info right away, so the application from
 * AndroidiMonkey must already be available by then.
 */
package com.alibaba.androidimonkey.datacollect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.androidimonkey.AndroidiMonkey;
import com.alibaba.androidimonkey.datacollect.model.AppInfoDO;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息
 */
public class AppInfoHolder {

	static {
		ReportUtil.a(1217915915);
	}

	private AppInfoHolder(){
		loadAppInfo(AndroidiMonkey.getInstance().getApplication());
	}

	private AppInfoDO appInfo = new AppInfoDO();

	private void loadAppInfo(Context context){
		try {

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			if(packageInfo != null){

				// The package name is stored both as app name and as package name, so app_name and
				// app_bundle_id carry the same value.
				appInfo.setAppName(packageInfo.packageName);
				appInfo.setAppVersion(packageInfo.versionName);
				appInfo.setPackageName(packageInfo.packageName);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static AppInfoHolder getInstance() {
		return Holder.instance;
	}

	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			// Null or empty fields are left out rather than written as empty strings, so a failed
			// package lookup yields an empty object.
			if(!TextUtils.isEmpty(appInfo.getAppName()))
			object.put("app_name",appInfo.getAppName());
			if(!TextUtils.isEmpty(appInfo.getAppVersion()))
			object.put("app_version",appInfo.getAppVersion());
			if(!TextUtils.isEmpty(appInfo.getPackageName()))
			object.put("app_bundle_id",appInfo.getPackageName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static class Holder {

		static {
			ReportUtil.a(757043333);
		}

		public static AppInfoHolder instance = new AppInfoHolder();

		private Holder() {}
	}

}
