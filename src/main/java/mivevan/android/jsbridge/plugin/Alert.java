/*
 * Shows a native dialog from JS with a title, a message and up to two button labels, and resolves
 * the JS call when a button is pressed. The dialog needs an Activity context and is declared to
 * run on the main thread. Zero or one label gives a single button that resolves with success. Two
 * labels give a success button and an error button.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(
    method = "alert",
    securityLevel = 0,
    runOnMainThread = true
)
@AutoService(JsApiPlugin.class)
public class Alert extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        try {
            // Without an Activity no dialog can be built, so the call fails at once with code
            // "-1".
            if(!(mContext instanceof Activity)) {
                callback.error("-1", "context != Activity", true);
                return true;
            }

            // params is not null-checked here; a null params throws, and the catch reports it as
            // "-2".
            String title = params.getString("title");
            String message = params.getString("message");
            JSONArray array = params.getJSONArray("button_names");
            String[] buttons = null;
            if(array != null) {
                buttons = new String[array.size()];
                for (int i = 0; i < array.size(); ++i) {
                    // Each entry is cast to String, so a non-string entry throws
                    // ClassCastException, which the catch reports as "-2".
                    buttons[i] = (String)array.get(i);
                }
            }

            UIHelper helper = new UIHelper((Activity)mContext);
            
            // Examples: a missing list, [] or [""] shows the built-in default label; ["OK"] shows
            // "OK".
            if(buttons == null || buttons.length <= 1) {
                String buttonName = "确定";
                if (buttons != null && buttons.length > 0 && !TextUtils.isEmpty(buttons[0])) {
                    buttonName = buttons[0];
                }

                helper.showCancelableDialog(title, message, buttonName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The second button's label and listener slots are null, so the dialog has
                        // only this button.
                        callback.success();
                    }
                }, null, null, false);
            } else if(buttons.length == 2) {
                // The first button resolves the call with success, the second with error. With
                // more than two names, no dialog is shown and the call fails with "-2".
                String buttonName1 = buttons[0];
                String buttonName2 = buttons[1];
                helper.showCancelableDialog(title, message, buttonName1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.success();
                    }
                }, buttonName2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.error();
                    }
                }, false);
            } else {
                callback.error("-2", "too many button_names", true);
            }

        } catch (Throwable e) {
            JsBridgeLogger.e("Alert", e.getMessage(), e);
            // Every unexpected failure, including bad params, is reported with code "-2" and the
            // exception message.
            callback.error("-2", e.getMessage(), true);
        }

        return true;
    }
}
