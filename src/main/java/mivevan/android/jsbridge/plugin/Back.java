/*
 * Goes back on a web page's behalf: first through the web view's own history, and when that cannot
 * go back, by closing native activities. A single step sets result code 3 on the current activity,
 * attaches the request parameters, and finishes it. A back_length above 1 walks the running
 * activity stack from the top. It sets the result on the topmost activity only and finishes
 * activities until the count is reached or a specific home activity is met.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;

import java.util.ListIterator;
import java.util.Stack;

/**
 * 按照规则后退：优先使用webView历史后退，否则后退到上一个页面
 */
@JsApiMetaData(method = "back", runOnMainThread = true, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class Back extends JsApiPlugin {

    @Override
    public boolean execute(String method, JSONObject params, JsCallBackContext context) {
        if (mWebView != null) {
            if (mWebView.back()) {
                context.success();
            } else {
                if (mContext != null && mContext instanceof Activity) {
                    // getIntValue gives 0 when back_length is missing, so a missing value, 0 or 1
                    // all take the single-activity path.
                    int backLength = params.getIntValue("back_length");
                    if (backLength > 1) {
                        Stack<Activity> activityStack = RunningPageStack.getActivityStack();
                        // Starting the iterator at size() makes previous() walk from the top of
                        // the stack downward.
                        ListIterator<Activity> listIterator = activityStack.listIterator(activityStack.size());
                        int count = 0;
                        while (listIterator.hasPrevious()) {
                            Activity activity1 = listIterator.previous();
                            // Only the topmost activity receives the result intent; the ones below
                            // it are finished without one.
                            if (count == 0) {
                                Intent intent = new Intent();
                                if (!EnvironUtils.isLegacyDisabled()) {
                                    // The parameters are attached twice: as a JSON string under
                                    // "value" unless legacy support is disabled, and as bundle
                                    // extras.
                                    intent.putExtra("value", params.toJSONString());//兼容老版本
                                }
                                intent.putExtras(JsBridgeUtils.convertMapToBundle(params));
                                activity1.setResult(3, intent);
                            }
                            final String className = activity1.getClass().getName();
                            // Meeting this home activity stops the walk without finishing it or
                            // counting it, so the stack never unwinds past it.
                            if ("com.taobao.trip.home.HomeActivity".equals(className)) {
                                break;
                            } else {
                                UniApi.getNavigator().finishActivity(activity1);
                            }
                            // Example: back_length 3 with five activities above home finishes the
                            // top three. With only two above home, it finishes two and stops at
                            // home.
                            if (++count >= backLength) {
                                break;
                            }
                        }
                    } else {
                        Activity currentActivity = (Activity) mContext;
                        Intent intent = new Intent();
                        if (!EnvironUtils.isLegacyDisabled()) {
                            intent.putExtra("value", params.toJSONString());//兼容老版本
                        }
                        intent.putExtras(JsBridgeUtils.convertMapToBundle(params));
                        currentActivity.setResult(3, intent);
                        currentActivity.finish();
                    }

                    context.success();
                } else {
                    context.error("-1", "context != activity", true);
                }
            }
        }
        return true;
    }
}
