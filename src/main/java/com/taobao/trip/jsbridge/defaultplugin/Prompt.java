/*
 * Shows a native text-input dialog for a web page and sends the entered text to a named script
 * function. execute reads the title, message, button names and callback names, then hands them to
 * onPrompt. onPrompt builds an AlertDialog on the top activity from a custom layout and wires each
 * button to call back through the web view.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.h5container.interfaces.IWebView;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.jsbridge.R;

public class Prompt extends JsApiPlugin {
    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext callbackContext) {
        try {
            String title = param.getString("title");
            String msg = param.getString("message");
            // button_names must be present and non-empty, because its first entry labels the
            // positive button.
            String[] buttonNames = param.getJSONArray("button_names").toArray(new String[]{});
            String cbName = param.getString("success_callback");
            String[] callbackNames;
            // success_callback may be a single name or an array, and a "[" in its string form
            // signals the array, which is then re-read as a JSON array. For example "cb" gives
            // ["cb"], while ["a","b"] gives both names.
            if (cbName.indexOf("[") >= 0) {
                callbackNames = param.getJSONArray("success_callback").toArray(new String[]{});
            } else {
                callbackNames = new String[1];
                callbackNames[0] = cbName;
            }
            onPrompt(mWebView, title, msg, buttonNames, callbackNames);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onPrompt(final IWebView webview, String title, String msg, final String[] buttonNames, final String[] callback) {
        LayoutInflater inflater = LayoutInflater.from(RunningPageStack.getTopActivity());
        // The view is inflated with no parent, and the whole view, including the input field, is
        // set as the dialog's custom title.
        View webViewPromptView = inflater.inflate(R.layout.h5_webview_prompt_layout, null);
        TextView tvTitle = webViewPromptView.findViewById(R.id.webview_tv_title);
        TextView tvMsg = webViewPromptView.findViewById(R.id.webview_tv_msg);
        final EditText etPrompt = webViewPromptView.findViewById(R.id.webview_et_prompt);
        tvTitle.setText(title);
        tvMsg.setText(msg);
        AlertDialog.Builder d = new AlertDialog.Builder(RunningPageStack.getTopActivity());
        d.setCustomTitle(webViewPromptView);
        d.setPositiveButton(buttonNames[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the positive button is pressed, the current input text is sent to the first
                // callback name.
                webview.call2Js(callback[0], etPrompt.getText().toString());
            }
        });
        // A second button is added only when more than one name is given; any further names are
        // ignored.
        if (buttonNames.length > 1) {
            d.setNeutralButton(buttonNames[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    webview.call2Js(callback[0],etPrompt.getText().toString());
                }
            });
        }
        // If the dialog cannot be created or shown, the failure is only logged and the page gets
        // no callback.
        try {
            AlertDialog dialog = d.create();
            // Touches outside the dialog do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            LogHelper.e("onPrompt", e.getMessage(), e);
        }

    }
}
