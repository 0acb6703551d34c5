/*
 * Forwards an error prompt reported by the page to the user tracker with defaulted fields and a
 * normalised error code. A missing show_type becomes "UNKNOWN", missing content becomes empty, and
 * a missing error code becomes "04". The page is always told success once the event is sent.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "track_error_with_alarm", securityLevel = 0)
public class TrackErrorWithAlarm extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject jsonObject, JsCallBackContext callBackContext) {

        String showType = jsonObject.getString("show_type");
        if (TextUtils.isEmpty(showType)) {
            showType = "UNKNOWN";
        }

        String content = jsonObject.getString("content");
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        String errorCode = jsonObject.getString("error_code");
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = "04";
        }
        // The prefix depends on the host. For example, code "12" from a "flutter" host becomes
        // "FZ_FL_A_12", and no code from any other host becomes "FZ_H5_A_04".
        String platform = TextUtils.equals(mHost, "flutter") ? "FL" : "H5";
        // Codes that already start with "FZ_" are kept unchanged, so a normalised code is never
        // prefixed twice.
        if (!errorCode.startsWith("FZ_")) {
            errorCode = "FZ_" + platform + "_A_" + errorCode;
        }

        String extraInfo = jsonObject.getString("extra_info");
        Map<String,String> extraInfoMap = null;
        // extra_info must be a JSON object string with string values. A parse failure leaves the
        // map null and the event is still tracked.
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                extraInfoMap = JSON.parseObject(extraInfo, new TypeReference<Map<String,String>>(){});
            } catch (Exception e) {
                //ignore
            }
        }

        UniApi.getUserTracker().trackPromptEvent(showType, errorCode, content, extraInfoMap);
        callBackContext.success();

        return true;
    }
}
