/*
 * Handles the bridge call that sets the web view title as text, as an image, or both in one call.
 * If the UI adapter or title bar is missing, it reports an error. Otherwise it applies the title
 * fields and the image fields independently and then reports success. setTitleImage picks a bitmap
 * or URL source, falls back from night image to day image, and may turn an eight-digit color into
 * a title-bar alpha.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.ITitleBar;

@JsApiMetaData(securityLevel = 0, method = "set_webview_title")
@AutoService(JsApiPlugin.class)
public class SetPageTile extends JsApiPlugin {

    static {
        ReportUtil.addClassCallTime(-868199885);
    }

    @Override
    public boolean execute(String action, JSONObject data, JsCallBackContext callbackContext) {
        if (webView.getUIAdapter() == null) {
            callbackContext.error();
            return true;
        }
        ITitleBar titleBar = webView.getUIAdapter().getTitleBar();
        if (titleBar == null) {
            callbackContext.error();
            return true;
        }
        if (data != null) {
            // Either key is enough, and the missing one is passed as null. For example,
            // {"title":"A"} calls setTitle("A", null).
            if (data.containsKey("title") || data.containsKey("subtitle")) {
                String title = data.getString("title");
                String subtitle = data.getString("subtitle");
                setTitle(titleBar, title, subtitle);
            }
            // The image is applied separately from the text title, so one call can set both.
            if (data.getString("image") != null) {
                String src = data.getString("image");
                String backgroundColor = data.getString("imagebackground");
                String srcNight = data.getString("themeImage");
                setTitleImage(context, titleBar, src, srcNight, backgroundColor);
            }
        }
        callbackContext.success();
        return true;
    }

    public void setTitle(ITitleBar titleBar, String title, String subtitle) {
        titleBar.setTitle(title, subtitle);
    }

    public void setTitleImage(Context context, ITitleBar titleBar, String src, String srcNight, String backgroundColor) {
        // An empty night image is reported with code "-1", and src is used for night mode too.
        if (TextUtils.isEmpty(srcNight)) {
            AppMonitor.Alarm.commitFail("h5container", "set_webview_title", webView.getUrl(), "-1", "themeUrl is null");
            srcNight = src;
        }
        // A non-http(s) src is loaded as a local bitmap, and a night bitmap that fails to load
        // falls back to the day bitmap. If the day bitmap is missing, the code only logs and sets
        // no image.
        if (!src.startsWith("http://") && !src.startsWith("https://")) {
            Bitmap srcBitmap = JsBridgeUtils.getBitmap(context, src);
            if (srcBitmap != null) {
                Bitmap srcNightBitmap = JsBridgeUtils.getBitmap(context, srcNight);
                titleBar.setImageTitleBitmap(srcBitmap, srcNightBitmap != null ? srcNightBitmap : srcBitmap);
            } else {
                UniApi.getLogger().e("setPageTileWithImage", "找不到文件: " + src);
            }
        } else {
            titleBar.setImageTitleUrl(src, srcNight);
        }
        // Only the alpha of the color is used. For example, "80FF0000" becomes "#80FF0000" (length
        // 9), so alpha = 0x80/255 = 128/255 ≈ 0.502. A seven-character "#RRGGBB" leaves the alpha
        // untouched.
        if (!TextUtils.isEmpty(backgroundColor)) {
            if (!backgroundColor.startsWith("#")) {
                backgroundColor = "#" + backgroundColor;
            }
            // #AARRGGBB: use the alpha component
            if (backgroundColor.length() == 9) {
                float alpha = Integer.parseInt(backgroundColor.substring(1, 3), 16) / 255.F;
                titleBar.setBackgroundAlpha(alpha);
            }
        }
    }
}
