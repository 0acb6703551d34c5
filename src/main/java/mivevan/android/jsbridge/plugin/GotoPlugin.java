/*
 * Opens a native page on behalf of the web view and passes the page's returned data back to
 * JavaScript. execute stores the JS callback name in callbackCommand, flattens any nested "data"
 * object and opens the page. onActivityResult and onGotoDataReset later read that same field. Each
 * delivery clears the field, so a stored callback is called at most once.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"goto"}, runOnMainThread = true, securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class GotoPlugin extends JsApiPlugin {
    // Set on every execute and cleared after one delivery, so a later navigation overwrites any
    // callback that was never answered.
    private String callbackCommand;

    // Maps the web-side animation code to a transition: -1 none, 0 city_guide, 1 present, 3 fade,
    // 4 present_inverse, 5 push, 6 push_inverse; 2 and any other value keep slide.
    public static Anim parseAnim(int animType) {
        Anim anim = Anim.slide;
        switch (animType) {
            case -1:
                anim = Anim.none;
                break;
            case 0:
                anim = Anim.city_guide;
                break;
            case 1:
                anim = Anim.present;
                break;
            case 3:
                anim = Anim.fade;
                break;
            case 4:
                anim = Anim.present_inverse;
                break;
            case 5:
                anim = Anim.push;
                break;
            case 6:
                anim = Anim.push_inverse;
                break;
        }
        return anim;
    }

    @Override
    protected boolean execute(String actionName, JSONObject data, JsCallBackContext callbackContext) {
        callbackCommand = data.getString("callback_command");
        if (data.containsKey("trigger")) {
            Object triggerObject = data.get("trigger");
            if (triggerObject instanceof String) {
                String triggerName = (String) triggerObject;
                if (!TextUtils.isEmpty(triggerName)) {
                    UniApi.getTracker().setTriggerName(triggerName);
                }
            }
        }
        // The target page address comes from "page_name"; the "url" key only decides whether
        // flattening happens.
        String url = data.getString("page_name");
        // When there is no "url" key, fields nested under "data" are lifted to the top level, e.g.
        // {"page_name":"p","data":{"id":1}} becomes {"page_name":"p","id":1}, before the map
        // becomes the page's bundle.
        if (!data.containsKey("url") && data.containsKey("data")) {
            JSONObject jsonObject = data.getJSONObject("data");
            if (jsonObject != null) {
                data.remove("data");
                data.putAll(jsonObject);
            }
        }

        Bundle bundle = JsBridgeUtils.convertMapToBundle(data);
        // 动画参数
        Anim anim = Anim.slide;
        if (bundle.containsKey("anime_type")) {
            anim = parseAnim(bundle.getInt("anime_type"));
        }
        final int request_code = 3;
        // navi_type 1 opens a navigation page without waiting for a result; otherwise the page is
        // opened for result with request code 3, which onActivityResult matches.
        if (bundle.getInt("navi_type", 0) == 1) {
            UniApi.getNavigator().openNaviPage(mContext, url, bundle, anim);
        } else {
            UniApi.getNavigator().openPageForResult(mContext, url, bundle, anim, request_code);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (3 == requestCode) {
            // With no result intent the JS side still receives an empty object.
            String resultStr = "{}";
            if (data != null) {
                //解析返回的数据
                Bundle resultBundle = data.getExtras();
                JSONObject resultJSON = ConvertUtils.bundleToJson(resultBundle);
                // A "value" extra holding a JSON object string has its fields merged into the top
                // level; a parse failure is ignored and the unmerged fields are sent.
                if (resultJSON.containsKey("value")) {
                    try {
                        JSONObject nestada = JSON.parseObject(resultJSON.getString("value"));
                        if (nestada != null) {
                            resultJSON.putAll(nestada);
                        }
                    } catch (Exception e) {
                    }
                }

                resultStr = resultJSON.toJSONString();
            }
            if (!TextUtils.isEmpty(callbackCommand)) {
                mWebView.call2Js(callbackCommand, resultStr);
                callbackCommand = null;
            }
            // The back event fires on every result with request code 3, whether or not a callback
            // was stored.
            mWebView.fireEvent("WV.BackEvent", resultStr);
        }
    }

    // Handles data passed back through the goto reset path; unlike onActivityResult, it calls back
    // only when the resulting JSON has at least one field.
    @Override
    public void onGotoDataReset(Bundle bundle) {
        if (bundle != null) {
            //解析返回的数据
            JSONObject resultJSON = ConvertUtils.bundleToJson(bundle);
            // A "back_data" JSON string is parsed and merged into the top level, and a malformed
            // value is ignored.
            if (resultJSON.containsKey("back_data")) {
                try {
                    JSONObject nestada = JSON.parseObject(bundle.getString("back_data"));
                    if (nestada != null) {
                        resultJSON.putAll(nestada);
                    }
                } catch (Exception e) {
                }
            }
            if (!TextUtils.isEmpty(callbackCommand) && resultJSON.size() > 0) {
                mWebView.call2Js(callbackCommand, resultJSON.toJSONString());
                callbackCommand = null;
            }
        }
    }
}
