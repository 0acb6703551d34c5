/*
 * Takes a payment request from JavaScript, pays through MiniPay, and sends the outcome back on a
 * JsCallBackContext as JSON. pay reads the order fields from params and gets a session id from the
 * login service. It then picks one payment mode in this priority: order_info, then alipay_id, then
 * sign_str; the first two also need a non-empty session id. When need_extinfo is false, the helper
 * itself is the listener and replies through the context stored in its field. When it is true, a
 * nested listener replies instead, using its own copy of the context and a map that adds openTime
 * and extendInfo.
 */
package mivevan.android.jsbridge.plugin.minipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.login.Login;
import mivevan.android.minipay.MiniPay;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class MiniPayHelper implements MiniPay.OnPayListener {
  /**
   * Assigned by pay only when params is non-null; onPayFailed and onPaySuccess reply through it,
   * so each call to pay replaces the context that these methods answer.
   */
  private JsCallBackContext callbackContext;

  @Override
  public void onPayFailed(String resultStatus, String memo, String payResult) {
    TripAlipayResult result = new TripAlipayResult();
    result.resultStatus = resultStatus;
    result.memo = memo;
    result.success = false;
    // A null or empty payResult leaves result unset, so the JSON sent back may have no result
    // value.
    if (!TextUtils.isEmpty(payResult))
      result.result = payResult;
    this.callbackContext.error(JSON.toJSON(result).toString());
  }

  @Override
  public void onPaySuccess(String resultStatus, String memo, String payResult) {
    TripAlipayResult result = new TripAlipayResult();
    result.resultStatus = resultStatus;
    result.memo = memo;
    result.success = true;
    if (!TextUtils.isEmpty(payResult))
      result.result = payResult;
    this.callbackContext.success(JSON.toJSON(result).toString());
  }

  public void pay(Activity activity, JSONObject params, JsCallBackContext callbackContext) {
    if (params != null) {
      String alipayId = params.getString("alipay_id");
      String order_info = params.getString("order_info");
      String order_detail_page = params.getString("order_detail_page");
      String sign_str = params.getString("sign_str");
      // getBooleanValue reads a missing need_extinfo as false, which selects the plain listener.
      boolean need_extinfo = params.getBooleanValue("need_extinfo");
      // Stored before any MiniPay call so that this helper's listener methods answer this request;
      // the error paths below use the parameter directly.
      this.callbackContext = callbackContext;
      JsBridgeLogger.d("pay", "get order_detail_page: " + order_detail_page);
      Login service = UniApi.getLogin();
      // auth stays null when no login service exists, which rules out the order_info and alipay_id
      // paths and leaves only sign_str.
      String auth = null;
      if (service != null)
        auth = service.getSid();
      // order_info takes priority even when alipay_id is also present.
      if (!TextUtils.isEmpty(order_info) && !TextUtils.isEmpty(auth)) {
        try {
          JSONObject tokenParams = new JSONObject();
          tokenParams.put("user_token", auth);
          tokenParams.put("user_token_type", "tbsid");
          // ext_params are merged after the token keys, so an ext_params entry named user_token
          // replaces the session id; for example, {"user_token":"x"} sends x.
          if (params.containsKey("ext_params")) {
            tokenParams.putAll(params.getJSONObject("ext_params"));
          } 
          String extPramas = tokenParams.toJSONString();
          if (!need_extinfo) {
            MiniPay.getInstance().payByOrderInfo(activity, order_info, extPramas, this, order_detail_page);
          } else {
            MiniPay.getInstance().payByOrderInfo(activity, order_info, extPramas, new PayListenerWithExtInfo(this.callbackContext), order_detail_page);
          } 
        } catch (Throwable throwable) {
          // Any throwable raised while starting the payment is logged and reported with code "-1"
          // and its message.
          JsBridgeLogger.e("pay", throwable.getMessage(), throwable, new Object[0]);
          callbackContext.error("-1", "pay error: " + throwable.getMessage(), true);
        } 
      } else if (!TextUtils.isEmpty(alipayId) && !TextUtils.isEmpty(auth)) {
        try {
          if (!need_extinfo) {
            MiniPay.getInstance().payByOrderId(activity, auth, alipayId, null, this, order_detail_page);
          } else {
            MiniPay.getInstance().payByOrderId(activity, auth, alipayId, null, new PayListenerWithExtInfo(this.callbackContext), order_detail_page);
          } 
        } catch (Throwable throwable) {
          JsBridgeLogger.e("pay", throwable.getMessage(), throwable, new Object[0]);
          callbackContext.error("-1", "pay error: " + throwable.getMessage(), true);
        } 
      } else if (!TextUtils.isEmpty(sign_str)) {
        if (!need_extinfo) {
          MiniPay.getInstance().payForSign(activity, sign_str, this, null);
        } else {
          MiniPay.getInstance().payForSign(activity, sign_str, new PayListenerWithExtInfo(this.callbackContext), null);
        } 
      } else {
        // Also reached when order_info or alipay_id is present but no session id is available.
        callbackContext.error("-1", "alipay_id & order_info is empty!", true);
      } 
    } else {
      callbackContext.error("-1", "params is empty!", true);
    } 
  }

  /**
   * Fixes its context at construction, so a later pay call does not redirect its reply; only the
   * WithExtInfo callbacks answer, and the plain ones do nothing.
   */
  private static class PayListenerWithExtInfo implements MiniPay.OnPayListenerWithExtInfo {


    private final JsCallBackContext callbackContext;

    PayListenerWithExtInfo(JsCallBackContext callbackContext) {
      this.callbackContext = callbackContext;
    }

    @Override
    public void onPayFailed(String resultStatus, String memo, String payResult) {
    }

    @Override
    public void onPayFailedWithExtInfo(String resultStatus, String memo, String payResult, String openTime, String extraData, String extendInfo) {
      // extraData is received but not included in the reply map.
      HashMap<String, String> resultMap = new HashMap<>();
      resultMap.put("resultStatus", resultStatus);
      resultMap.put("memo", memo);
      resultMap.put("result", payResult);
      resultMap.put("extendInfo", extendInfo);
      resultMap.put("openTime", openTime);
      this.callbackContext.error(JSON.toJSON(resultMap).toString());
    }

    @Override
    public void onPaySuccess(String resultStatus, String memo, String payResult) {
    }

    @Override
    public void onPaySuccessWithExtInfo(String resultStatus, String memo, String payResult, String openTime, String extraData, String extendInfo) {
      HashMap<String, String> resultMap = new HashMap<>();
      resultMap.put("resultStatus", resultStatus);
      resultMap.put("memo", memo);
      resultMap.put("result", payResult);
      resultMap.put("extendInfo", extendInfo);
      resultMap.put("openTime", openTime);
      this.callbackContext.success(JSON.toJSON(resultMap).toString());
    }
  }
}
