/*
 * Opens the native "scan" page for an H5 "scan_code" call and sends the scanned content back to
 * H5. `execute` stores the caller's callback in a field and opens the page with request code 13.
 * `onActivityResult` then answers through that stored callback, so `execute` must run before the
 * result arrives, and only the latest call's callback is answered. `onDestroy` clears the field.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * 扫码插件：拉起扫码页面，并把扫码结果回传给 H5。
 *
 * api 入参:
 * "action":return/load，必需
 *
 * api 返回:
 * "code":扫码内容，
 * "type":扫码内容类型
 */
@JsApiMetaData(method = "scan_code", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class ScanCode extends JsApiPlugin {
	JsCallBackContext h5ContainerCallBackContext;

	@Override
	public boolean execute(String action, JSONObject param, JsCallBackContext callbackContext) {
		// A missing "action" key and an empty value both get the same "-1" error.
		if (param.containsKey("action")) {
			String actionType = param.getString("action");
			if (!TextUtils.isEmpty(actionType)) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("fromH5", true);
				// Only "return" (in any letter case) adds returnResult. "load" or any other
				// non-empty value opens the page with just fromH5.
				if ("return".equalsIgnoreCase(actionType)) {
					bundle.putBoolean("returnResult", true);
				}
				// A second call before the result comes back overwrites this field, so the earlier
				// caller is never answered.
				h5ContainerCallBackContext = callbackContext;
				// The request code 13 must match the check in `onActivityResult`.
				UniApi.getNavigator().openPageForResult(mContext, "scan", bundle, 13);
			} else {
				callbackContext.error("-1", "no action param!", true);
			}
		} else {
			callbackContext.error("-1", "no action param!", true);
		}
		// Errors are reported through the callback, so true is returned on every path.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (13 == requestCode) {
			try {
				if (data != null) {
					String resultString = data.getStringExtra("value");
					// For example, a "value" of {"scan_content":"abc"} answers
					// {"code":"abc","type":"QR"}. Valid JSON without scan_content answers an empty
					// string.
					JSONObject jso = JSON.parseObject(resultString);
					if (jso != null && jso.containsKey("scan_content")) {
						String val = jso.getString("scan_content");
						JSONObject obj = new JSONObject();
						obj.put("code", val);
						obj.put("type", "QR");
						if (null != resultString) {
							h5ContainerCallBackContext.success(obj.toJSONString());
						}
					} else if (null != resultString) {
						h5ContainerCallBackContext.success("");
					}
				} else {
					h5ContainerCallBackContext.error("-1", "no scan result", true);
				}
			} catch (Throwable t) {
				// JSON parse failures land here and are reported as "-1" with the exception
				// message.
				h5ContainerCallBackContext.error("-1", t.getMessage(), true);
				JsBridgeLogger.e("ScanCode", t.getMessage(), t);
			}
		}
	}

	@Override
	public void onDestroy() {
		h5ContainerCallBackContext = null;
	}
}
