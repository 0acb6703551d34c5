/*
 * Fetches a master config from the URL the page passes in and, if one comes back, reloads the
 * global config from it on a background thread and turns on debug mode. The page's success result
 * is sent from the download callback's onFinish and holds one entry per onDownload report. A null
 * master config gets an immediate error instead.
 */
package com.zenvelix.android.fcache.jsbridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.fcache.ConfigManager;
import com.zenvelix.android.fcache.FCache;
import com.zenvelix.android.fcache.config.MasterConfig;
import com.zenvelix.android.fcache.download.FullTaskUpdateCallback;
import com.zenvelix.android.fcache.utils.MonitorUtil;
import com.zenvelix.android.fcache.work.SyncWork;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.h5container.jsbridge.CallBackResult;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

/**
 * FCache压缩包管理面板更新拉取Main Control
 * 
 * 
 */
public class UpdateMainControlPlugin extends JsApiPlugin {

	static {
		ReportUtil.a(325456025);
	}

	@Override
	public boolean execute(String name, JSONObject params,
			final JsCallBackContext h5ContainerCallBackContext) {
		try {
			String scanUrl = params.getString("url");
			final MasterConfig masterConfig = ConfigManager
					.fetchMasterConfig(scanUrl);
			if (masterConfig != null) {
				MonitorUtil
						.setFullTaskUpdateCallback(new FullTaskUpdateCallback() {
							// Holds the entries for this request only, because each execute
							// creates a new callback with its own array.
							public JSONArray data = new JSONArray();

							@Override
							public void onDownload(String name, String from,
									boolean suc, String ecode) {
								JSONObject json = new JSONObject();
								json.put("name", name);
								json.put("from", from);
								json.put("suc", suc);
								// ecode is kept only when suc is false, so an entry for a
								// successful download carries only name, from and suc.
								if (!suc) {
									json.put("ecode", ecode);
								}
								data.add(json);
							}

							@Override
							public void onFinish() {
								CallBackResult result = new CallBackResult();
								result.addData("apps", data);
								h5ContainerCallBackContext.success(result);
							}
						});
				GlobalExecutorService.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						// Locking SyncWork.class stops this reload from interleaving with any
						// other code that synchronizes on the same class object.
						synchronized (SyncWork.class) {
							ConfigManager configManager = FCache
									.getGlobalConfigManager();
							// The reload, the gray check and debug mode happen only when the
							// fetched master config is not equal to the current one.
							if (masterConfig != null
									&& !masterConfig.equals(configManager
											.getMasterConfig())) {
								configManager
										.fetchAndReloadConfig(masterConfig);
								configManager.checkGrayConfig(masterConfig,
										"scan");
								
								configManager.setDebugMode(true);
							}
						}
					}
				});
			} else {
				h5ContainerCallBackContext.error("网络错误");
			}
			// true is returned before the background work runs, and the result reaches the page
			// later through the callback.
			return true;
		} catch (Throwable e) {
			LogHelper.e("UpdateMainControlPlugin", e.getMessage(), e);
			// String.valueOf turns a null exception message into the text "null".
			h5ContainerCallBackContext.error(String.valueOf(e.getMessage()));
		}
		return false;
	}
}
