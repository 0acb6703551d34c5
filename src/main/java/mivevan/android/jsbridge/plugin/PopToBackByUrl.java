package mivevan.android.jsbridge.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(
  method = "double_back",
  securityLevel = 0,
  runOnMainThread = true)
@AutoService({JsApiPlugin.class})
public class PopToBackByUrl extends JsApiPlugin {

  @Override
  public boolean execute(String action, JSONObject data, JsCallBackContext callback) {
    // A missing key gives null, which skips the navigation.
    String backUrl = data.getString("back_url");
    if (!TextUtils.isEmpty(backUrl)) {
      // 1.使用navigation找到url对应的路由，没找到则不跳转
      // 2.使用navigation执行回退跳转
      if (UniApi.getNavigator().findPage(backUrl)) {
        Bundle bundle = new Bundle();
        // Every entry of the request, back_url included, is passed to the target page.
        bundle.putAll(JsBridgeUtils.convertMapToBundle(data));
        UniApi.getNavigator().popToBack(mContext, backUrl, bundle);
        callback.success();
        return true;
      }
    }
    callback.error("-1", "back_url is null", true);
    return true;
  }
}
