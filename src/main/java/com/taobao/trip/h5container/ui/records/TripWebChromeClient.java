/*
 * Chrome client for a TripWebview. It turns page-to-native messages into webview.switchMessage
 * calls: prompt strings that start with the app scheme and certain console messages. It applies
 * the page title to the navigation bar shortly after loading completes. It forwards progress and
 * custom-view events to the webview's optional adapters and asks for runtime location permission
 * on geolocation requests. File inputs take two steps. onShowFileChooser stores the callback and
 * opens a photo picker for result. completeChoosePicture then receives the returned Intent,
 * answers that callback once and clears it.
 */
package com.taobao.trip.h5container.ui.records;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.business.upload.PhotoModel;
import mivevan.android.navbar.base.INavBarComponent;
import mivevan.android.navbar.impl.components.title.ZenvelixTitleComponent;
import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.util.H5Utils;
import com.uc.webview.export.GeolocationPermissions;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class TripWebChromeClient extends WebChromeClient{

    public static transient volatile IpChange $ipChange;
    private TripWebview webview;
    /**
     * Holds the last non-empty title received while a navigation bar existed. It is read by the
     * delayed task that runs once progress passes 99.
     */
    public String mHtmlHead;
    private final String scheme = "alitrip-android://";
    /**
     * This list is static, so it is shared by every instance. Each query-less URL is counted once
     * per process, and the list only grows.
     */
    private static final List<String> trackedUrls = new ArrayList<String>();

    static {
        ReportUtil.a(-1515355714);
    }

    public TripWebChromeClient(TripWebview webview) {
        this.webview = webview;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onReceivedTitle.(Lcom/uc/webview/export/WebView;Ljava/lang/String;)V", new Object[]{this, webView, title});
            return;
        }

        // The title is only stored here. It is applied later by the delayed task in
        // onProgressChanged.
        if (!TextUtils.isEmpty(title) && webview.getUIAdapter().getNavigationBarView() != null) {
            LogHelper.d("onReceivedTitle", "收到webview的titile回调: " + title);
            mHtmlHead = title;
        }
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, final String message, String defaultValue, JsPromptResult result) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onJsPrompt.(Lcom/uc/webview/export/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/uc/webview/export/JsPromptResult;)Z", new Object[]{this, webView, url, message, defaultValue, result});
        }

        boolean handleJsCall = false;
        if (!TextUtils.isEmpty(message) && message.startsWith("hybrid://")) {
            handleJsCall = true;
            result.cancel();
        } else if(!TextUtils.isEmpty(message) && message.startsWith(scheme)){

            try {
                // The query is stripped first, so one page loaded with different parameters is
                // counted only once.
                if (H5Utils.getBoolean("h5container_calljsprompt_track", false)) {
                    url = H5Utils.getUrlWithoutQuery(url);
                    if (!trackedUrls.contains(url)) {
                        trackedUrls.add(url);
                        AppMonitor.Counter.commit("h5container", "call_prompt_url", url, 1.0D);
                    }
                }
            } catch (Throwable throwable) {
                LogHelper.e("onJsPrompt", throwable.getMessage(), throwable, new Object[0]);
            }

            // Parsing and dispatch are posted to the handler so that the prompt returns at once.
            handler.post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }

                    try {
                        String command = message.substring(scheme.length());
                        LogHelper.d("onJsPrompt", command);
                        int end = command.indexOf("?params=");
                        String action = command.substring(0, end);
                        String paramsEncode = command.substring(end + "?params=".length());
                        String params = URLDecoder.decode(paramsEncode);
                        webview.switchMessage(action, params);
                    } catch (Exception e) {
                        LogHelper.e("onJsPrompt", e.getMessage(), e, new Object[0]);
                    }

                }
            });
            handleJsCall = true;
            result.cancel();
        }

        // Any other prompt returns false and is left to the default handling.
        return handleJsCall;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onProgressChanged.(Lcom/uc/webview/export/WebView;I)V", new Object[]{this, webView, progress});
            return;
        }

        if (webview.getProgressChangedAdapter() != null) {
            webview.getProgressChangedAdapter().onProgressChanged(webView, progress);
        }

        // Only a value of 100 passes this check. The 100 ms delay gives the title callback time to
        // arrive first.
        if (progress > 99) {
            webview.postDelayed(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }

                    final NavgationbarView navigationBarView = webview.getUIAdapter().getNavigationBarView();
                    if (navigationBarView != null && !TextUtils.isEmpty(mHtmlHead) ) {
                        INavBarComponent component = navigationBarView.getComponent(NavgationbarView.ComponentType.MIDDLE);
                        // Any middle component other than ZenvelixTitleComponent is left
                        // untouched.
                        if (component == null || component instanceof ZenvelixTitleComponent) {
                            // only use the page title when the title component has no text yet
                            if (component == null || TextUtils.isEmpty(((ZenvelixTitleComponent) component).getTitleText())) {
                                navigationBarView.setTitle(mHtmlHead);
                            }
                        }
                    }

                }
            }, 100L);
        }
    }

    /**
     * Although this field is declared below, it is set when the object is built. It uses the
     * looper of the constructing thread, which must therefore have one.
     */
    private Handler handler = new Handler(Looper.myLooper());

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onConsoleMessage.(Landroid/webkit/ConsoleMessage;)Z", new Object[]{this, consoleMessage});
        }

        if (consoleMessage != null) {
            String msg = consoleMessage.message();
            if (!TextUtils.isEmpty(msg)) {
                // Any "WVCustomEvent|" message other than exactly "WVCustomEvent|true" triggers a
                // back call and is consumed. For example, "WVCustomEvent|false" goes back and
                // skips both the error recording and the super call.
                if (msg.startsWith("WVCustomEvent|") && !"WVCustomEvent|true".equals(msg)) {
                    this.webview.switchMessage("bridge://back", "{}");
                    return true;
                }

                // Error-level messages are recorded only when a debug helper is attached. They are
                // serialized with fastjson.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && webview.getDebugHelper() != null) {
                    webview.getDebugHelper().addError(null, "ConsoleMessage", JSON.toJSONString(consoleMessage));
                }
            }
        }

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onShowCustomView.(Landroid/view/View;Lcom/uc/webview/export/WebChromeClient$CustomViewCallback;)V", new Object[]{this, view, customViewCallback});
            return;
        }

        // Without a custom-view adapter the request is ignored.
        if (webview.getCustomViewAdapter() != null) {
            webview.getCustomViewAdapter().onShowCustomView(view, customViewCallback);
        }
    }

    @Override
    public void onHideCustomView() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onHideCustomView.()V", new Object[]{this});
            return;
        }

        // Without an adapter nothing is done on hide either.
        if (webview.getCustomViewAdapter() != null) {
            webview.getCustomViewAdapter().onHideCustomView();
        }

    }


    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        final String permission1 = "android.permission.ACCESS_FINE_LOCATION";
        final String permission2 = "android.permission.ACCESS_COARSE_LOCATION";
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onGeolocationPermissionsShowPrompt.(Ljava/lang/String;Lcom/uc/webview/export/GeolocationPermissions$Callback;)V", new Object[]{this, origin, callback});
            return;
        } else {
            // The request goes through the current top activity with a prompt built from the
            // origin. Both outcomes call invoke with retain set to false, so the decision is not
            // remembered and the page asks again next time.
            PermissionsHelper.requestPermissions(RunningPageStack.getTopActivity(), origin + "当前需要用到定位权限", new PermissionsHelper.PermissionCallbacks() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onPermissionsGranted.(ILjava/util/List;)V", new Object[]{this, requestCode, perms});
                        return;
                    }

                    callback.invoke(origin, true, false);

                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    IpChange ipChange = $ipChange;
                    if (ipChange != null && ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("onPermissionsDenied.(ILjava/util/List;)V", new Object[]{this, requestCode, perms});
                        return;
                    }

                    callback.invoke(origin, false, false);

                }
            }, permission1, permission2);

        }

    }

    /**
     * Holds only the most recent pending request. A newer chooser call replaces the stored
     * callback.
     */
    public ValueCallback<Uri[]> fileChooserCallback = null;


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("onShowFileChooser.(Lcom/uc/webview/export/WebView;Landroid/webkit/ValueCallback;Lcom/uc/webview/export/WebChromeClient$FileChooserParams;)Z", new Object[]{this, webView, filePathCallback, fileChooserParams});
        }

        fileChooserCallback = filePathCallback;
        Bundle bundle = new Bundle();
        // The picker is limited to one photo, and only the first returned photo is used.
        bundle.putInt("max_select", 1);
        // Opens the picker for result with request code 11. completeChoosePicture takes the Intent
        // that comes back.
        Nav.from(webview.getContext()).withExtras(bundle).forResult(11).toUri("page://zenvelix_commonui_photopicker");
        // Returning true tells the WebView that the callback will be answered later.
        return true;
    }

    public void completeChoosePicture(Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("completeChoosePicture.(Landroid/content/Intent;)V", new Object[]{this, data});
            return;
        }


        // Does nothing when no request is pending, so a repeated call has no effect.
        if (fileChooserCallback != null) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("photos")) {
                    ArrayList<PhotoModel> photoModels = (ArrayList<PhotoModel>)bundle.getSerializable("photos");
                    if(photoModels != null && photoModels.size() > 0){
                        PhotoModel photoModel = photoModels.get(0);
                        String path = photoModel.getOriginalPath();
                        try{
                            Uri imageUri = null;
                            // On Android Q and later, the original path is parsed directly as a
                            // Uri. Earlier versions convert the file path to a content Uri through
                            // H5Utils.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                imageUri = Uri.parse(path);
                            }else{
                                imageUri = H5Utils.getImageContentUri(webview.getContext(), path);
                            }
                            // Every branch calls onReceiveValue. Missing data, missing extras, no
                            // photos, a null Uri and an exception all answer null, so the page is
                            // never left waiting.
                            if(imageUri != null){
                                fileChooserCallback.onReceiveValue(new Uri[]{imageUri});
                            }else{
                                fileChooserCallback.onReceiveValue(null);
                            }
                        }catch(Exception e){
                            LogHelper.e("completeChoosePicture", webview.getUrl(), e);
                            fileChooserCallback.onReceiveValue(null);
                        }
                    }else{
                        fileChooserCallback.onReceiveValue(null);
                    }
                } else{
                    fileChooserCallback.onReceiveValue(null);
                }
            } else{
                fileChooserCallback.onReceiveValue(null);
            }
            // Cleared once answered, so a later Intent cannot reuse this callback.
            fileChooserCallback = null;
        }
    }
}
