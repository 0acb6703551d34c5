/*
 * Opens the native scan page for a result and relays what it returns to the page. execute keeps
 * the callback in a field and navigates with request code 13. onActivityResult matches that code
 * and answers through the stored callback, and onDestroy clears it.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

public class ScanCode extends JsApiPlugin {

    /**
     * Set only when a scan is launched; a second execute before the result arrives replaces it, so
     * only the latest caller is answered.
     */
    public JsCallBackContext h5ContainerCallBackContext;

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext h5ContainerCallBackContext) {
        // Nothing happens, and no callback fires, unless params has an "action"; an empty one
        // answers error. The value "return", in any letter case, also sets returnResult.
        if (params.containsKey("action")) {
            String returnAction = params.getString("action");
            if (!TextUtils.isEmpty(returnAction)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromH5", true);
                if ("return".equalsIgnoreCase(returnAction)) {
                    bundle.putBoolean("returnResult", true);
                }

                this.h5ContainerCallBackContext = h5ContainerCallBackContext;
                // Request code 13 must match the check in onActivityResult, or the result is
                // ignored.
                Nav.from(mContext).withExtras(bundle).forResult(13).toUri("page://scan");
            } else {
                h5ContainerCallBackContext.error("");
            }

        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without a data intent answers error.
        if (13 == requestCode && data == null) {
            h5ContainerCallBackContext.error("");
        } else if (13 == requestCode) {
            try {
                // The "value" extra is read as JSON text; a result containing scan_content answers
                // {"code": content, "type": "QR"}, with the type always QR.
                String content = data.getStringExtra("value");
                JSONObject result = JSON.parseObject(content);
                if (result!=null&&result.containsKey("scan_content")) {
                    String scanContent = result.getString("scan_content");
                    JSONObject object = new JSONObject();
                    object.put("code", scanContent);
                    object.put("type", "QR");
                    if (content != null) h5ContainerCallBackContext.success(object.toJSONString());
                } else if (content != null) {
                    h5ContainerCallBackContext.success("");
                }
            } catch (Throwable throwable) {
                // Text that is not a JSON object lands here and answers error before logging.
                h5ContainerCallBackContext.error("");
                LogHelper.e("ScanCode", throwable.getMessage(), throwable);
            }
        }
    }

    @Override
    public void onDestroy() {
        h5ContainerCallBackContext = null;
    }
}
