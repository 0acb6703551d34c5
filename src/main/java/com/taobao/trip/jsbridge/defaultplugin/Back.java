/*
 * Reports success after either navigating back or closing. When mWebView is null, or it cannot go
 * back and has no UI adapter, no callback fires.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;

/*
 *  goes back in the webview, or closes the page when it cannot go back
 * */
public class Back extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext h5ContainerCallBackContext) {

        if (mWebView != null) {
            if(mWebView.back()) {
                h5ContainerCallBackContext.success();
            }else if(mWebView.getUIAdapter() != null){
                // The params are passed to doClose as a JSON string; a null jsonObject throws
                // here, and nothing in this method catches it.
                mWebView.getUIAdapter().doClose(jsonObject.toJSONString());
                h5ContainerCallBackContext.success();
            }
        }
        return true;
    }
}
