/*
 * Opens a page-supplied URL in an external browsable activity, but only for http or https. It
 * returns -1 for a missing "url" key or any other scheme, and -2 with the exception message for
 * any failure while parsing or starting.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "open_system_browser", securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class OpenSystemBrowser extends JsApiPlugin {
    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext jsCallBackContext) {
        try {
            if (param != null && param.containsKey("url")) {
                String url = param.getString("url");

                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Scheme matching ignores case. A URL with no scheme, such as a relative path, has
                // a null scheme and is rejected here.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    jsCallBackContext.error("-1", "url is invalid", true);
                    return true;
                }

                // The browsable category restricts the intent to activities that accept links from
                // a browser. It is started from the top activity of the running page stack.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RunningPageStack.getTopActivity().startActivity(intent);

                jsCallBackContext.success();
            } else {
                jsCallBackContext.error("-1", "url is null", true);
            }

        } catch (Exception e) {
            jsCallBackContext.error("-2", e.getMessage(), true);
        }
        return true;
    }
}
