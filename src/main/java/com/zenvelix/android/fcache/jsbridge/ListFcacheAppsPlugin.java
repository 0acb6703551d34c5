/*
 * Answers a JS bridge call with every app listed in the global packages config, one JSON entry per
 * app giving its name, the version that applies, whether that version exists locally, and its
 * files if it does. The entries go back to the page under "apps", and any Throwable is logged and
 * reported to the page as an error.
 */
package com.zenvelix.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.PackageManager;
import com.zenvelix.android.fcache.config.PackagesConfig;
import com.zenvelix.android.fcache.log.FLog;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.jsbridge.CallBackResult;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

/**
 * FCache压缩包管理面板查询压缩包列表
 * 
 * 
 */
public class ListFcacheAppsPlugin extends JsApiPlugin {

	static {
		ReportUtil.a(545896500);
	}

	@Override
	public boolean execute(String name, JSONObject params,
			JsCallBackContext context) {
		try {
			JSONArray array = new JSONArray();
			for (PackagesConfig.App appTemp : FCache.getGlobalConfigManager().getPackagesConfig().apps) {
				String name_out = appTemp.n;
				String version_out = appTemp.v;
				// The version from appMatch replaces v only when appMatch exists and
				// betweenVersions accepts its appv; for example, v "1.0" with a matching
				// appMatch.v "1.1" reports and checks "1.1".
				if (appTemp.appMatch != null
						&& PackageManager
								.betweenVersions(appTemp.appMatch.appv)) {
					version_out = appTemp.appMatch.v;
				}
				boolean isPackageExist = PackageManager.hasPackageVersion(
						name_out, version_out, appTemp.type);
				JSONObject json = new JSONObject();
				json.put("name", name_out);
				json.put("version", version_out);
				// status is 1 when a package with this name, version and type exists and 0
				// otherwise, and the files key is added only when it is 1.
				json.put("status", (isPackageExist ? 1 : 0));
				if (isPackageExist) {
					json.put(
							"files",
							PackageManager.getPackageDirectoryStructure(
									name_out, version_out, appTemp.type));
				}
				array.add(json);
			}
			FLog.d("ListFcacheAppsPlugin", array.toJSONString());
			CallBackResult result = new CallBackResult();
			result.addData("apps", array);
			context.success(result);
			return true;
		} catch (Throwable e) {
			LogHelper.e("ListFcacheAppsPlugin", e.getMessage(), e);
			context.error(e.getMessage());
		}
		return false;
	}
}
