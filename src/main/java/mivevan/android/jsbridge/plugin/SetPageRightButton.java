/*
 * Handles the bridge call that sets up to two title-bar buttons, the "right" slot and the "third"
 * slot, from page-supplied JSON. execute gets the title bar from the web view's UI adapter and
 * sends each item to setButton. setButton shows a local bitmap, a remote image URL or text, and
 * takes the theme (night) variant from the day one when it is missing, logging an alarm when it
 * does so. It then attaches a click listener that calls a named JS callback or fires a nav-bar
 * event carrying the slot index. An item with neither "img" nor "title" removes its slot.
 */
package mivevan.android.jsbridge.plugin;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * Registers the plugin under the bridge method name with security level 0, and AutoService lets it
 * be discovered as a JsApiPlugin implementation.
 */
@JsApiMetaData(securityLevel = 0, method = "set_webview_right_button")
@AutoService(JsApiPlugin.class)
public class SetPageRightButton extends JsApiPlugin {
    static {
        ReportUtil.addClassCallTime(1444495689);
    }

    @Override
    public boolean execute(String action, JSONObject data, final JsCallBackContext callbackContext) {
        // A missing callback context, UI adapter or title bar returns true without success or
        // error, so the page gets no reply.
        if (callbackContext == null || webView.getUIAdapter() == null) {
            return true;
        }
        ITitleBar unicornTitleBar = webView.getUIAdapter().getTitleBar();

        if (unicornTitleBar == null) {
            return true;
        }
        // With an "items" array, index 0 configures the right slot and index 1 the third slot, and
        // further items are ignored. Without "items", the data object itself configures the third
        // slot, not the right one. An empty array changes nothing but still reports success.
        if (data != null && data.containsKey("items")) {
            JSONArray subData = data.getJSONArray("items");

            // The first item configures the right button, the second one the third button
            for (int i = 0; i < subData.size(); i++) {
                // A null entry is passed on, and setButton returns at once for it.
                JSONObject subItem = subData.getJSONObject(i);
                if (i == 0) {
                    setButton(unicornTitleBar, true, subItem);
                } else if (i == 1) {
                    setButton(unicornTitleBar, false, subItem);
                }
            }
        } else {
            setButton(unicornTitleBar, false, data);
        }
        callbackContext.success();
        return true;
    }

    /**
     * isRight selects the "right" slot when true and the "third" slot when false. subItem is
     * captured by the click listener and read again on every click.
     */
    private void setButton(ITitleBar unicornTitleBar, boolean isRight, final JSONObject subItem) {
        if (subItem == null) {
            return;
        }

        // A non-empty "img" wins over "title". For example, {"img":"", "title":"Share"} falls
        // through to the text branch and shows "Share".
        if (subItem.containsKey("img") || subItem.containsKey("title")) {
            String url = subItem.getString("img");
            if (!TextUtils.isEmpty(url)) {
                String themeUrl = subItem.getString("theme_img");
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Bitmap b = JsBridgeUtils.getBitmap(context, url);
                    if (b != null) {
                        Bitmap themeB = JsBridgeUtils.getBitmap(context, themeUrl);
                        // A theme bitmap that fails to load is reported with code "-2", and the
                        // day bitmap is used for both states.
                        if (themeB == null) {
                            AppMonitor.Alarm.commitFail("h5container", "set_webview_right_button", webView.getUrl(), "-2", "themeUrl is null");
                            themeB = b;
                        }
                        if (isRight) {
                            unicornTitleBar.setImageBitmap("right", b, themeB);
                        } else {
                            unicornTitleBar.setImageBitmap("third", b, themeB);
                        }
                    }
                } else {
                    // For a remote image, an empty "theme_img" is reported with code "-1", and the
                    // day URL is reused as the theme URL.
                    if (TextUtils.isEmpty(themeUrl)) {
                        AppMonitor.Alarm.commitFail("h5container", "set_webview_right_button", webView.getUrl(), "-1", "themeUrl is null");
                        themeUrl = url;
                    }
                    if (isRight) {
                        unicornTitleBar.setImageUrl("right", url, themeUrl);
                    } else {
                        unicornTitleBar.setImageUrl("third", url, themeUrl);
                    }
                }
            } else {
                String text = subItem.getString("title");
                // An empty title sets no text, but the listener is still registered.
                if (!TextUtils.isEmpty(text)) {
                    if (isRight) {
                        unicornTitleBar.setText("right", text);
                    } else {
                        unicornTitleBar.setText("third", text);
                    }
                }
            }

            // The listener is set whenever "img" or "title" is present, even if nothing was
            // displayed.
            if (isRight) {
                unicornTitleBar.setItemClickListener("right", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // A non-empty "click_callback" is called in JS with an empty argument.
                        // Otherwise the page receives WV.NavBar.RightItemClick with index "0" for
                        // the right slot.
                        if (!TextUtils.isEmpty(subItem.getString("click_callback"))) {
                            String cb = subItem.getString("click_callback");
                            webView.call2Js(cb, "");
                        } else {
                            webView.fireEvent("WV.NavBar.RightItemClick", "{\"index\":\"0\"}");
                        }
                    }
                });
            } else {
                unicornTitleBar.setItemClickListener("third", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        if (!TextUtils.isEmpty(subItem.getString("click_callback"))) {
                            String cb = subItem.getString("click_callback");
                            webView.call2Js(cb, "");
                        } else {
                            // Index "1" identifies the third slot in the same event that the right
                            // slot uses.
                            webView.fireEvent("WV.NavBar.RightItemClick", "{\"index\":\"1\"}");
                        }
                    }
                });
            }
        }else{
            // Neither image nor title given: remove the button
            if(isRight){
                unicornTitleBar.removeItem("right");
            }else{
                unicornTitleBar.removeItem("third");
            }
        }
    }

}
