/*
 * Asks the UI adapter to close the page, passing the params as JSON, then reports success. Without
 * an adapter it returns true and no callback fires.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

public class CloseFragment extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext h5ContainerCallBackContext) {
        if (mWebView.getUIAdapter() != null) {
            mWebView.getUIAdapter().doClose(jsonObject.toJSONString());
            h5ContainerCallBackContext.success();
        }
        return true;
    }
}
