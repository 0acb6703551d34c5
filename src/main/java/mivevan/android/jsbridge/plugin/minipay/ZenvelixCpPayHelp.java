/*
 * Starts a payment through ZenvelixCpPay from a JavaScript request and answers on the
 * JsCallBackContext with a TripAlipayResult as JSON. It can first ask the cashier interceptor for
 * a sign string or an order id. pay stores the context in a field that both listener methods use,
 * then reads pay_params. It takes the interceptor path only when isIntercept is true and
 * cashierType is not "ZENVELIX_CASHIER". Unlike MiniPayHelper, result is always set, even when
 * empty.
 */
package mivevan.android.jsbridge.plugin.minipay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.minipay.ZenvelixCpPay;

public class ZenvelixCpPayHelp implements ZenvelixCpPay.OnPayListener {
    private JsCallBackContext callbackContext;

    @Override
    public void onPayFailed(String resultStatus, String memo, String payResult) {
        TripAlipayResult result = new TripAlipayResult();
        result.resultStatus = resultStatus;
        result.memo = memo;
        result.success = false;
        result.result = payResult;
        this.callbackContext.error(JSON.toJSON(result).toString());
    }

    @Override
    public void onPaySuccess(String resultStatus, String memo, String payResult) {
        TripAlipayResult result = new TripAlipayResult();
        result.resultStatus = resultStatus;
        result.memo = memo;
        result.success = true;
        result.result = payResult;
        this.callbackContext.success(JSON.toJSON(result).toString());
    }

    public void pay(Activity activity, JSONObject paramsObj, JsCallBackContext callbackContext) {
        // A null paramsObj returns without any reply and leaves the stored context unchanged.
        if (paramsObj == null) {
            return;
        }
        // Set before either pay route so that onPayFailed and onPaySuccess answer this request.
        this.callbackContext = callbackContext;
        final JSONObject payParams = paramsObj.getJSONObject("pay_params");
        if (payParams != null) {
            String cashierType = payParams.getString("cashierType");
            boolean isIntercept = payParams.getBooleanValue("isIntercept");
            // For example, "ZENVELIX_CASHIER" with isIntercept true pays directly, and a missing
            // isIntercept reads as false, which also pays directly.
            if (!TextUtils.equals(cashierType, "ZENVELIX_CASHIER") && isIntercept) {
                ZenvelixCashierInterceptor.intercept(activity, payParams, new ZenvelixCashierInterceptor.ResultHandler() {
                    @Override
                    public void handleResult(boolean success, @NonNull JSONObject result, @Nullable String errorMessage) {
                        if (success) {
                            String signStr = result.getString("signStr"), alipayId = result.getString("alipayId");
                            // When either value is non-empty, both keys are written, even if one
                            // of them is null; the pay call then sends the updated payParams.
                            if (!TextUtils.isEmpty(signStr) || !TextUtils.isEmpty(alipayId)) {
                                payParams.put("signStr", result.getString("signStr"));
                                payParams.put("alipayOrderId", result.getString("alipayId"));
                                ZenvelixCpPay.getInstance().pay(activity, payParams, ZenvelixCpPayHelp.this);
                                return;
                            }
                            // An interceptor success with neither value still pays, using
                            // payParams unchanged.
                            ZenvelixCpPay.getInstance().pay(activity, payParams, ZenvelixCpPayHelp.this);
                            return;
                        }
                        // On interceptor failure, the payment is not started, and its errorMessage
                        // is not passed to the JavaScript side.
                        ZenvelixCpPayHelp.this.callbackContext.error("支付宝支付，业务拦截逻辑接口失败");
                    }
                });
            } else {
                ZenvelixCpPay.getInstance().pay(activity, payParams, this);
            }
        } else {
            // Reached when paramsObj has no pay_params object.
            callbackContext.error("params is empty!");
        }
    }
}
