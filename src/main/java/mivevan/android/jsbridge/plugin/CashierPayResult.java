/*
 * Forwards a payment result reported by a web page to the payment singleton. "successed" chooses
 * SUCCESS or FAILURE, and the "result" object is passed along as given. The page callback is never
 * invoked; returning true marks the call as handled.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.ZenvelixCpPay;

@JsApiMetaData(method = "cashier_pay_result", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class CashierPayResult extends JsApiPlugin {

    @Override
    protected boolean execute(String method, JSONObject param, JsCallBackContext context) {
        boolean isSuccess = param.getBoolean("successed");
        JSONObject paramInner = param.getJSONObject("result");
        if (isSuccess) {
            ZenvelixCpPay.getInstance().handlePayResult(ZenvelixCpPay.PayType.SUCCESS, paramInner);
        } else {
            ZenvelixCpPay.getInstance().handlePayResult(ZenvelixCpPay.PayType.FAILURE, paramInner);
        }
        return true;
    }
}
