package mivevan.android.jsbridge.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.R;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.interfaces.IWebView;

/**
 * 弹出输入框
 */
@JsApiMetaData(
  method = "prompt",
  securityLevel = 0,
  runOnMainThread = true)
@AutoService({JsApiPlugin.class})
public class Prompt extends JsApiPlugin {

  @Override
  public boolean execute(String action, JSONObject data, JsCallBackContext callback) {
    try {
      //容器直接从data中读取数据
      String title = data.getString("title");
      String message = data.getString("message");
      // The first name labels the positive button, a second one the neutral button.
      String[] buttonNames = data.getJSONArray("button_names").toArray(new String[0]);
      String successCallback = data.getString("success_callback");
      // success_callback may be a single name or an array. fastjson returns an array value as its
      // JSON text, which contains "[", so it is then read again as an array.
      String[] successCallbacks =
          successCallback.indexOf("[") >= 0
              ? data.getJSONArray("success_callback").toArray(new String[0])
              : new String[] {successCallback};
      onPrompt(mWebView, title, message, buttonNames, successCallbacks, callback);
    } catch (JSONException e) {
      callback.error("-1", e.getMessage(), true);
    }
    return true;
  }

  /**
   * 弹出输入框
   * @param title	标题
   * @param message	提示内容
   * @param buttonNames 按钮标题数组
   * @param callbacks 回调JS方法名数组，两个按钮都回调第一个方法名
   */
  public void onPrompt(final IWebView webview, String title, String message, String[] buttonNames, final String[] callbacks, final JsCallBackContext jsCallBackContext) {
    // Inflated against the top activity, not mContext, so the dialog opens on the page currently
    // shown.
    View customView = LayoutInflater.from(RunningPageStack.getTopActivity()).inflate(R.layout.app_base_input_dialog, null);
    TextView tvTitle = customView.findViewById(R.id.dialog_title);
    TextView tvMessage = customView.findViewById(R.id.dialog_message);
    final EditText etPrompt = customView.findViewById(R.id.txt_prompt);
    tvTitle.setText(title);
    tvMessage.setText(message);

    AlertDialog.Builder builder = new AlertDialog.Builder(RunningPageStack.getTopActivity());
    builder.setCustomTitle(customView);
    builder.setPositiveButton(buttonNames[0], new AlertDialog.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        JSONObject result = new JSONObject();
        result.put("button_index", 0);
        // The caller learns the button index, and the typed text is sent separately to the named
        // JS function.
        jsCallBackContext.success(result.toJSONString());
        webview.call2Js(callbacks[0], etPrompt.getText().toString());
      }
    });
    if (buttonNames.length > 1) {
      builder.setNeutralButton(buttonNames[1], new AlertDialog.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          JSONObject result = new JSONObject();
          result.put("button_index", 1);
          jsCallBackContext.success(result.toJSONString());
          webview.call2Js(callbacks[0], etPrompt.getText().toString());
        }
      });
    }
    try {
      AlertDialog alertDialog = builder.create();
      // Touching outside does not close the dialog. Only a button or the back key does.
      alertDialog.setCanceledOnTouchOutside(false);
      alertDialog.show();
      if(alertDialog.getWindow() != null) {
        //清除不可聚焦标志，使输入框能够获取焦点并弹出键盘
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      }
    } catch (Exception e) {
      JsBridgeLogger.error("onPrompt", e.getMessage(), e);
    }
  }
}
