/*
 * Opens one of two navigator pages from the page's parameters. A seller name opens a page given a
 * bundle with the order id, custom info and seller name; without one, a list page opens with no
 * bundle. Null params give a -1 error.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "open_wangwang", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class OpenWangWang extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext jsCallBackContext) {
        if (param != null) {
            String sellerName = param.getString("seller_name");
            Object customInfoValue = param.get("custom_info");
            // "custom_info" may be any JSON value and is passed in its toString form, or "" when
            // missing. A missing "order_id" is put into the bundle as null.
            String customInfo = customInfoValue != null ? customInfoValue.toString() : "";
            String orderId = param.getString("order_id");
            // An empty seller name still counts as present; only a missing or null one opens the
            // list page.
            if (sellerName != null) {
                Bundle tradeBundle = new Bundle();
                tradeBundle.putString("orderId", orderId);
                tradeBundle.putString("custom_info", customInfo);
                tradeBundle.putString("sellName", sellerName);
                UniApi.getNavigator().openPage(mContext, "wangxinchat", tradeBundle);
            } else {
                UniApi.getNavigator().openPage(mContext, "wangxinchatlist", null);
            }
            jsCallBackContext.success();
        } else {
            jsCallBackContext.error("-1", "params is null", true);
        }
        return true;
    }
}
