/*
 * Configures the title bar's left button from page parameters. It shows an image (a remote URL or
 * a local bitmap, each with a theme variant), a text title, or the default back icon, and can add
 * a click handler. The handler runs a named page function through evaluateJavascript and closes
 * the page when no such function exists. Every path that reaches the end reports success,
 * including when a local bitmap fails to load.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(method = "set_webview_left_button", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class SetPageLeftButton extends JsApiPlugin {

    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext callback) {
        // Without a callback or UI adapter nothing is sent back. Missing parameters or a missing
        // title bar still succeed without any change.
        if (callback == null || webView.getUIAdapter() == null) {
            return true;
        }

        ITitleBar titleBar = webView.getUIAdapter().getTitleBar();

        if (param == null || titleBar == null) {
            callback.success();
            return true;
        }

        String title = param.getString("title");
        String img = param.getString("img");
        if (!TextUtils.isEmpty(img)) {
            String themeImg = param.getString("theme_img");
            if (img.startsWith("http://") || img.startsWith("https://")) {
                // A missing theme image is reported to AppMonitor with code -1, and the main image
                // is reused, so both themes show the same picture.
                if (TextUtils.isEmpty(themeImg)) {
                    AppMonitor.Alarm.commitFail("h5container", "set_webview_left_button", webView.getUrl(), "-1", "themeUrl is null");
                    themeImg = img;
                }
                titleBar.setImageUrl("left", img, themeImg);

            } else {
                Bitmap bitmap = JsBridgeUtils.getBitmap(context, img);
                // If the main bitmap cannot be loaded, the button is left as it was and no alarm
                // is raised.
                if (null != bitmap) {
                    Bitmap themeBitMap = JsBridgeUtils.getBitmap(context, themeImg);
                    if (themeBitMap == null) {
                        themeBitMap = bitmap;
                        AppMonitor.Alarm.commitFail("h5container", "set_webview_left_button", webView.getUrl(), "-2", "themeUrl is null");
                    }
                    titleBar.setImageBitmap("left", bitmap, themeBitMap);
                }

            }

        } else {
            if (title != null) {
                // A null title or one equal to this literal restores the default back icon; any
                // other title, even an empty one, is shown as text.
                if ("返回".equals(title)) {
                    titleBar.resetLeftBackIcon();
                } else {
                    titleBar.setText("left", title);
                }
            } else {
                titleBar.resetLeftBackIcon();
            }
        }


        // Without a click_callback name, the existing left click listener stays in place.
        if (!TextUtils.isEmpty(param.getString("click_callback"))) {
            final String clickCallback = param.getString("click_callback");
            webView.getUIAdapter().setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the page's handler; the script yields false when no such function exists
                    String evaluateJavascriptStr = String.format("(function(){ var isFun = typeof %s == 'function'; return isFun ? (%s('') || true) : false; })()", clickCallback, clickCallback);
                    webView.evaluateJavascript(evaluateJavascriptStr, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            handleCallbackResult((String) value);
                        }

                        public void handleCallbackResult(String callbackRet) {
                            UniApi.getLogger().d("setPageLeftBtn", "leftBtn callback: " + callbackRet);
                            // The script yields true whenever the function exists, even if it
                            // returns a falsy value, because of the || true. So "false" means only
                            // that the function is missing, and the page then closes by finishing
                            // the Activity or popping through the navigator.
                            if ("false".equalsIgnoreCase(callbackRet)) {
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                } else {
                                    UniApi.getNavigator().pop(context);
                                }
                            }
                        }
                    });

                }
            });
        }
        callback.success();
        return true;
    }

}
