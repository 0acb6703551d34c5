/*
 * Opens the phone dialer pre-filled with a number from the page, after removing separators. It
 * does not place the call itself. Any failure, including a missing number, is caught and reported
 * as error "-1".
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.regex.Pattern;

@JsApiMetaData(method = "tel", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class Tel extends JsApiPlugin {
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        String phoneNum = params.getString("number");
        try {
            // Removes runs of whitespace, hyphens and underscores. For example "138 1234-5678"
            // becomes "13812345678".
            Pattern compile = Pattern.compile("[\\s-_]+");
            String number = compile.matcher(phoneNum).replaceAll("");
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            // NEW_TASK is set because mContext may not be an Activity, and the platform requires
            // this flag to start an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            callback.success();
        } catch (Exception e) {
            JsBridgeLogger.e("Tel", e.getMessage(), e);
            callback.error("-1", e.getMessage(), true);
        }
        return true;
    }
}
