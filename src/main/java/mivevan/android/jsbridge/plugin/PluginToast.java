package mivevan.android.jsbridge.plugin;

import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(
  method = "toast",
  securityLevel = 0,
  runOnMainThread = true)
@AutoService({JsApiPlugin.class})
public class PluginToast extends JsApiPlugin {

  @Override
  public boolean execute(String action, JSONObject data, JsCallBackContext callback) {
    // The key must exist, but its value may still be null.
    if (data.containsKey("message")) {
      String message = data.getString("message");
      // Runs on the main thread as declared in the metadata.
      UIHelper.showToast(StaticContext.getApplication(), message, Toast.LENGTH_LONG);
      callback.success("success");
    } else {
      callback.error("-1", "no message", true);
    }
    return true;
  }
}
