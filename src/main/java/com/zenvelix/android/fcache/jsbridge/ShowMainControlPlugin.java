/*
 * Returns five configs from the global ConfigManager to the page as one JSON object, each
 * converted with fastjson under the keys common, packages, domain, prefixes and prefetch.
 */
package com.zenvelix.android.fcache.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.fcache.ConfigManager;
import com.zenvelix.android.fcache.FCache;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.jsbridge.CallBackResult;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

/**
 * FCache压缩包管理面板查询Main Control
 * 
 * 
 */
public class ShowMainControlPlugin extends JsApiPlugin {

	static {
		ReportUtil.a(1618398117);
	}

	@Override
	public boolean execute(String name, JSONObject params,
			JsCallBackContext context) {
		try {
			// Before FCache is initialized the page gets an error, but returning true still marks
			// the call as handled.
			if (!FCache.isInitialized()) {
				context.error("FCache init == false");
				return true;
			}
			ConfigManager configManager = FCache.getGlobalConfigManager();
			JSONObject info = new JSONObject();
			info.put("common", JSON.toJSON(configManager.getCommonConfig()));
			info.put("packages",
					JSON.toJSON(configManager.getPackagesConfig()));
			info.put("domain", JSON.toJSON(configManager.getDomainConfig()));
			info.put("prefixes", JSON.toJSON(configManager.getPrefixesConfig()));
			info.put("prefetch", JSON.toJSON(configManager.getPrefetchConfig()));
			CallBackResult result = new CallBackResult();
			result.setData(info);
			context.success(result);
			return true;
		} catch (Throwable e) {
			LogHelper.e("ShowMainControlPlugin", e.getMessage(), e);
			// Any failure is logged and sent to the page as an error, and execute then returns
			// false.
			context.error(e.getMessage());
		}
		return false;
	}
}
