/*
 * Shows a native alert dialog over the top activity when JavaScript asks for one, and reports the
 * user's button choice back through the callback context. It reads the title, the message and an
 * optional button_names array. With zero or one name it shows a single-button dialog that reports
 * success. With exactly two names it shows a positive and a negative button. With three or more
 * names no dialog is shown and no callback fires.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

/**
 * show alert dialog
 */
public class Alert extends JsApiPlugin {

    @Override
    public boolean execute(String action, final JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {
        try {
            String title = params.getString("title");
            String message = params.getString("message");

            JSONArray buttonNamesJsonArray = params.getJSONArray("button_names");
            String[] buttonNames = null;
            if (buttonNamesJsonArray != null) {
                buttonNames = new java.lang.String[buttonNamesJsonArray.size()];
                for (int i = 0; i < buttonNamesJsonArray.size(); i++) {
                    // A non-string element throws ClassCastException, which the catch below logs,
                    // so no dialog appears; a null element stays null.
                    buttonNames[i] = (String) buttonNamesJsonArray.get(i);
                }
            }


            // The dialog attaches to whichever activity is on top of RunningPageStack when this
            // runs.
            UIHelper uiHelper = new UIHelper(RunningPageStack.getTopActivity());
            if (buttonNames == null || buttonNames.length <= 1) {
                // The built-in default label is used when there are no names or the first name is
                // empty; for example, button_names [""] gets the default label.
                uiHelper.alert(title, message, (buttonNames == null || buttonNames.length <= 0 || android.text.TextUtils.isEmpty(buttonNames[0])) ? "确定" : buttonNames[0],
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                h5ContainerCallBackContext.success();
                            }
                        }, null, null, false);
            } else if (buttonNames != null && buttonNames.length == 2) {
                // Exactly two names: index 0 labels the positive button and index 1 the negative
                // one.
                String positiveBtnName = buttonNames[0];
                String negativeBtnName = buttonNames[1];
                // The first button reports success; the second button reports an error.
                uiHelper.alert(title, message, positiveBtnName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        h5ContainerCallBackContext.success();
                    }
                }, negativeBtnName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        h5ContainerCallBackContext.error();
                    }
                }, false);
            }
        } catch (Throwable e) {
            // A failure is only logged, so the page gets neither success nor error for this call.
            LogHelper.e("Alert", e.getMessage(), e);
        }

        // Returns true on every path, including after a caught failure, so the call always counts
        // as handled.
        return true;
    }


}
