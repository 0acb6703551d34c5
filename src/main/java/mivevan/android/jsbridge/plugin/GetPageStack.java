/*
 * Answers get_page_stack with a JSON array that describes each activity on RunningPageStack, in
 * the stack's iteration order.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Stack;

@JsApiMetaData(method = "get_page_stack", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetPageStack extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        Stack<Activity> activityStack = RunningPageStack.getActivityStack();
        if (activityStack != null) {
            Stack<String> urlStackResult = new Stack<String>();
            for (Activity activity : activityStack) {
                // Each activity adds one entry. A "zenvelix" link to a web or weex page adds its
                // "url" extra without the query, or the authority if there is no extra. Other
                // "zenvelix" links add the authority, http and https links add the URL without the
                // query, and activities with no data add their class name.
                Uri data = activity.getIntent().getData();
                if (data != null) {
                    if ("zenvelix".equals(data.getScheme())) {
                        if (StringUtils.equalsAny(data.getAuthority(), "act_webview", "webview", "weex_view")) {
                            Intent intent = activity.getIntent();
                            String url = intent.getStringExtra("url");
                            urlStackResult.push(url != null ? Uri.parse(url).buildUpon().clearQuery().toString() : data.getAuthority());
                        } else {
                            urlStackResult.push(data.getAuthority());
                        }
                    } else if (StringUtils.equalsAny(data.getScheme(), "http", "https")) {
                        urlStackResult.push(data.buildUpon().clearQuery().toString());
                    }
                } else {
                    urlStackResult.push(activity.getClass().getName());
                }
            }
            callBackContext.success(JSON.toJSONString(urlStackResult));
        } else {
            // With no stack the reply is an empty string, not an empty array.
            callBackContext.success("");
        }

        return true;

    }
}
