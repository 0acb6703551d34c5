/*
 * Applies a page title sent from JavaScript to the host's title bar: plain text title and
 * subtitle, an image title, and a background alpha. execute first needs both the UI adapter and
 * its title bar; without either it reports an error and changes nothing. With a title bar it
 * always reports success, even when the params are null or carry none of the known keys. The image
 * path splits local resources, decoded here into bitmaps, from http/https URLs, which are handed
 * to the title bar to load.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.unicorn.interfaces.ITitleBar;

/**
 * 设置WebView的标题
 * @ClassName:   SetWebViewTitlePlugin
 */
@JsApiMetaData(method = "set_webview_title",
        securityLevel = 2,runOnMainThread = true)
public class SetWebViewTitlePlugin extends JsApiPlugin {


    @Override
    public boolean execute(String action, JSONObject param, JsCallBackContext context) {
        // A missing adapter or title bar falls through to the error callback below. Every other
        // path returns success.
        if (mWebView.getUIAdapter() != null) {
            ITitleBar titleBar = mWebView.getUIAdapter().getTitleBar();
            if (titleBar != null) {
                if (param != null) {
                    // Either key is enough to enter this branch, and the absent one is passed as
                    // null. For example {"title":"A"} calls setTitle("A", null).
                    if (param.containsKey("title") || param.containsKey("subtitle")) {
                        String title = param.getString("title");
                        String subtitle = param.getString("subtitle");
                        setPageTitle(titleBar, title, subtitle);
                    }

                    // The image branch is separate from the text branch, so one call can set both
                    // the text and the image title.
                    if (param.containsKey("image")) {
                        String url = param.getString("image");
                        String alpha = param.getString("imagebackground");
                        String themeImage = param.getString("themeImage");
                        setPageTileWithImage(mContext, titleBar, url, themeImage, alpha);
                    }
                }
                context.success();
                return true;
            }
        }
        context.error();
        return true;
    }

    /**
     * The alpha argument carries the "imagebackground" value, an #AARRGGBB colour string whose
     * alpha byte alone is used.
     */
    public void setPageTileWithImage(Context context, ITitleBar titleBar, String url, String themeUrl, String alpha) {
      //logo地址为空处理
      if(TextUtils.isEmpty(themeUrl)){
        AppMonitor.Alarm.b("h5container", "set_webview_title", mWebView.getUrl(), "-1", "themeUrl is null");
        // With no theme image, the main image is reused as the theme image. Both title bar setters
        // then get the same source.
        themeUrl = url;
      }

        if(!url.startsWith("http://") && !url.startsWith("https://")){
            Bitmap bitmap = JsBridgeUtils.getBitmap(context, url);
            if (bitmap != null) {
              Bitmap themeBitmap = JsBridgeUtils.getBitmap(context, themeUrl);
              // A theme image that fails to load falls back to the main bitmap, so the title bar
              // always gets two non-null bitmaps.
              if (themeBitmap == null) {
                themeBitmap = bitmap;
              }
                titleBar.setImageTitleBitmap(bitmap, themeBitmap);
            } else {
                // When the main image cannot be decoded, the title bar is left unchanged and only
                // a log line records the path.
                JsBridgeLogger.e("setPageTileWithImage", "找不到文件: " + url);
            }
        }else{
            titleBar.setImageTitleUrl(url, themeUrl);
        }


        // The alpha step runs whether or not the image was applied.
        if(!TextUtils.isEmpty(alpha)){
            if(!alpha.startsWith("#")) {
                alpha = "#" + alpha;
            }
            // Only the full #AARRGGBB form is used. "#FFFFFF" has 7 characters, so it is ignored
            // and the current alpha stays.
            if(alpha.length()==9){

                String transparency = alpha.substring(1, 3);

                int alphaValue = Integer.parseInt(transparency, 16);

                // The alpha byte is scaled to 0..1. For example "80FFFFFF" becomes "#80FFFFFF",
                // then "80", then 128, then 128/255 ≈ 0.502.
                float alphaFloat = alphaValue / 255f;

                titleBar.setBackgroundAlpha(alphaFloat);
            }
        }
    }

    public void setPageTitle(ITitleBar titleBar, String title, String subtitle) {
        titleBar.setTitle(title, subtitle);
    }

}
