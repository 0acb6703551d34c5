/*
 * Fetches the payment SDK's prepose cashier request parameters through PayTask and returns them to
 * the page as a string. A throw inside PayTask is logged and treated like an empty result, so the
 * page sees error -1. Error -2 carries the message of anything thrown outside that call.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.pay.PayTask;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "minipayAlipayPreposeCashierRequestParams", securityLevel = 0)
public class MiniPayAlipayPreposeCashierRequestParams extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        try {
            Context context = mContext;
            JSON result = null;
            try {
                // Only the context is supplied; the first argument is passed as null.
                result = PayTask.getPreposeCashierRequestParams(null, context);
            } catch (Throwable e) {
                UniApi.getLogger().e("getAlipayPreposeCashierRequestParams", e);
            }
            // 返回
            String data = result != null ? result.toString() : null;
            // A null result and a result whose toString is empty both count as failure.
            if (!TextUtils.isEmpty(data)) {
                callback.success(data);
            } else {
                callback.error("-1", "获取支付宝预处理收银台参数失败", true);
            }
        } catch (Throwable throwable) {
            callback.error("-2", throwable.getMessage(), true);
        }
        return true;
    }
}
