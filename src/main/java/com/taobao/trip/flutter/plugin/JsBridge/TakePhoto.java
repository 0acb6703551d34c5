/*
 * Serves the take_photo web API. execute stores the callback and options, then either opens the
 * device camera directly or opens a camera or picker page with request code 9, and
 * onActivityResult turns what comes back into the callback's data. With upload type "3", files are
 * not returned by path: each one gets a virtual https URL recorded in urlMap, and
 * shouldInterceptRequest later answers web requests for those URLs with the file's bytes.
 * callBackContext, uploadType and pendingImageUrl carry state from execute to onActivityResult, so
 * only the latest call's result is reported, while urlMap links onActivityResult to
 * shouldInterceptRequest.
 */
package com.taobao.trip.flutter.plugin.JsBridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(securityLevel = 1, method = "take_photo")
public class TakePhoto extends JsApiPlugin {
    /**
     * When a dispatcher is set here, each method of this class hands its call, as a signature
     * string and its arguments, to ipc$dispatch and skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.trackClass(162433792);
    }

    private static final String TAG = TakePhoto.class.getSimpleName();
    /**
     * Callback of the latest execute call; a second call before the first result arrives replaces
     * it, so the earlier caller is never answered.
     */
    private JsCallBackContext callBackContext;
    /**
     * Path returned by H5Utils.openCamera for the direct camera; onActivityResult uses it once and
     * resets it to null.
     */
    private String pendingImageUrl = null;
    /**
     * Defaults to "1". The value "3" switches result handling to the local-resource flow. Each
     * call sets it anew, to "1" when the call gives no upload_type.
     */
    private String uploadType = "1";
    /**
     * Maps each virtual URL from buildResourceUrl to its local path or content URI;
     * onActivityResult adds entries and nothing here removes them, so earlier URLs stay servable
     * for the life of this plugin instance.
     */
    private Map<String, String> urlMap = new HashMap();

    @Override // mivevan.android.jsbridge.JsApiPlugin
    public boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        Bundle bundle;
        IpChange ipChange = $ipChange;
        boolean isTakePhoto = false;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // With no pick_type the value stays "0", which takes the picker-page path below.
            String pickType = "0";
            // Null params end the call with true and no callback, leaving state from earlier calls
            // untouched.
            if (params == null) {
                return true;
            }
            this.callBackContext = callBackContext;
            // A missing upload_type resets the field to "1", so a previous call's "3" does not
            // carry over.
            if (params.containsKey("upload_type")) {
                this.uploadType = params.getString("upload_type");
            } else {
                this.uploadType = "1";
            }
            if (params.containsKey("pick_type")) {
                String requestedPickType = params.getString("pick_type");
                // Video picking ("2") forces the local-resource flow, so video results always go
                // through urlMap and never come back as photos or ossResult.
                if (TextUtils.equals(requestedPickType, "2")) {
                    this.uploadType = "3";
                }
                pickType = requestedPickType;
            }
            // pictureType carries uploadType after the override above, so the page sees "3" for
            // video picks.
            Bundle extras = new Bundle();
            extras.putString("fromType", "1");
            extras.putString("pictureType", this.uploadType);
            if (params.containsKey("max_select")) {
                extras.putInt("max_select", params.getIntValue("max_select"));
            }
            if (params.containsKey("check_login")) {
                extras.putBoolean("check_login", params.getBooleanValue("check_login"));
            }
            // Only video picking sends mediaType and the duration limits, with minTime and maxTime
            // renamed to min_limit and max_limit.
            if ("2".equals(pickType)) {
                extras.putString("mediaType", "media_video");
                if (params.containsKey("minTime")) {
                    extras.putInt("min_limit", params.getIntValue("minTime"));
                }
                if (params.containsKey("maxTime")) {
                    extras.putInt("max_limit", params.getIntValue("maxTime"));
                }
            }
            // Three routes: pick_type other than "1" opens the picker page with the extras; "1"
            // with upload type "3" opens the camera directly and returns without any page; "1"
            // otherwise opens the camera page. Example: pick_type "1", upload_type "3" takes the
            // direct camera, and if the context is not an Activity nothing opens and no callback
            // follows.
            if (!"1".equals(pickType)) {
                bundle = extras;
            } else if ("3".equals(this.uploadType)) {
                Context hostContext = this.context;
                if (hostContext instanceof Activity) {
                    this.pendingImageUrl = H5Utils.openCamera((Activity) hostContext, 1, 9);
                }
                return true;
            } else {
                bundle = extras;
            }
            Context hostContext = this.context;
            if ("1".equals(pickType)) {
                isTakePhoto = true;
            }
            // The trailing 9 matches the request code onActivityResult filters on.
            UniApi.getNavigator().openPageForResult(hostContext, isTakePhoto ? "ebk_take_photo" : "ebk_photo_picker", bundle, Anim.none, 9);
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callBackContext})).booleanValue();
    }

    /**
     * Results for other request codes are ignored. resultCode is read only for the direct camera;
     * a cancelled picker page is handled like any other return.
     */
    @Override // mivevan.android.jsbridge.JsApiPlugin
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Never set to false; failures are reported only through the error callbacks below.
            Boolean success = true;
            if (requestCode != 9) {
                return;
            }
            // Local-resource flow: results become virtual URLs that shouldInterceptRequest can
            // later serve.
            if ("3".equals(this.uploadType)) {
                HashMap resourceMap = new HashMap();
                // A null intent while a camera path is pending counts as the direct camera result,
                // and the path is added only when the camera reports success. The path is cleared
                // so it is used once.
                if (intent == null && this.pendingImageUrl != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        resourceMap.put(buildResourceUrl(this.pendingImageUrl), this.pendingImageUrl);
                    }
                    this.pendingImageUrl = null;
                } else if (intent != null) {
                    // Picker pages return a serialized list under mediaInfos, and elements that
                    // are not MediaInfo are skipped.
                    ArrayList mediaInfos = (ArrayList) intent.getSerializableExtra("mediaInfos");
                    if (mediaInfos != null) {
                        for (int index = 0; index < mediaInfos.size(); index++) {
                            if (mediaInfos.get(index) instanceof MediaInfo) {
                                MediaInfo mediaInfo = (MediaInfo) mediaInfos.get(index);
                                String url;
                                // Photos contribute their url and videos their videoURL. Any other
                                // type fails the whole call with -2, and the return comes before
                                // urlMap is updated, so entries gathered so far are dropped; with
                                // no callback that item is just skipped.
                                if ("media_photo".equals(mediaInfo.getMediaType())) {
                                    url = mediaInfo.getUrl();
                                } else if ("media_video".equals(mediaInfo.getMediaType())) {
                                    url = mediaInfo.getVideoURL();
                                } else {
                                    JsCallBackContext callBack = this.callBackContext;
                                    if (callBack != null) {
                                        callBack.error("-2", "不支持的文件类型：" + JSON.toJSONString(mediaInfo));
                                        return;
                                    }
                                    url = null;
                                }
                                if (!TextUtils.isEmpty(url)) {
                                    resourceMap.put(buildResourceUrl(url), url);
                                }
                            }
                        }
                    }
                }
                // urlMap is filled before the callback fires, so the page can request each URL as
                // soon as it receives imgUrls.
                this.urlMap.putAll(resourceMap);
                if (this.callBackContext != null) {
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("success", success);
                    // imgUrls lists only the virtual URLs, never the local paths; a cancelled
                    // camera or an empty pick still succeeds with an empty set.
                    callBackResult.addData("imgUrls", resourceMap.keySet());
                    this.callBackContext.success(callBackResult);
                    return;
                }
                return;
            }
            // For other upload types a "photos" extra wins; without it an ossResult string is
            // passed through unchanged, and with neither, including a null intent, the call fails
            // with -1.
            if (intent == null || !intent.hasExtra("photos")) {
                if (intent != null && intent.hasExtra("ossResult")) {
                    JsCallBackContext callBack = this.callBackContext;
                    if (callBack != null) {
                        callBack.success(intent.getStringExtra("ossResult"));
                        return;
                    }
                    return;
                }
                this.callBackContext.error("-1", "上传失败");
                return;
            }
            // A null or empty photos list sends no callback at all.
            ArrayList photos = (ArrayList) intent.getSerializableExtra("photos");
            if (photos != null && photos.size() > 0) {
                CallBackResult callBackResult = new CallBackResult();
                callBackResult.addData("success", success);
                callBackResult.addData("imgUrls", photos);
                JsCallBackContext callBack = this.callBackContext;
                if (callBack != null) {
                    callBack.success(callBackResult);
                }
            }
        } else {
            ipChange.ipc$dispatch("a.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), intent});
        }
    }

    // Virtual URL under which a local file is served to the web page by shouldInterceptRequest.
    private String buildResourceUrl(String path) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            return String.format("https://resources/%s", SignWorker.sign(path).toLowerCase());
        }
        return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, path});
    }

    @SuppressLint({"Range"})
    @Override // mivevan.android.jsbridge.JsApiPlugin
    public WebResourceResponse shouldInterceptRequest(IWebView webView, WebResourceRequest request) {
        String mimeType;
        InputStream inputStream;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                String url = request.getUrl().toString();
                // URLs not registered by onActivityResult return null, leaving the WebView to load
                // them normally.
                if (!this.urlMap.containsKey(url)) {
                    return null;
                }
                String filePath = this.urlMap.get(url);
                Uri contentUri = Uri.parse(filePath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String resolvedMimeType = null;
                    if (!"content".equalsIgnoreCase(contentUri.getScheme())) {
                        resolvedMimeType = FileUtil.getMimeType(filePath);
                        // A path whose type is neither image nor video keeps the Uri parsed from
                        // the path.
                        if (resolvedMimeType.startsWith("image/")) {
                            contentUri = JsBridgeUtils.getImageContentUri(this.context, filePath);
                        } else if (resolvedMimeType.startsWith("video/")) {
                            contentUri = JsBridgeUtils.getVideoContentUri(this.context, filePath);
                        }
                    }
                    InputStream contentStream = null;
                    if (contentUri != null) {
                        ContentResolver contentResolver = this.context.getContentResolver();
                        Cursor cursor = contentResolver.query(contentUri, null, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            filePath = cursor.getString(cursor.getColumnIndex("_data"));
                            resolvedMimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        contentStream = contentResolver.openInputStream(contentUri);
                    }
                    inputStream = contentStream;
                    mimeType = resolvedMimeType;
                } else if (!TextUtils.isEmpty(filePath)) {
                    inputStream = new FileInputStream(filePath);
                    mimeType = TextUtils.isEmpty(null) ? FileUtil.getMimeType(filePath) : null;
                } else {
                    inputStream = null;
                    mimeType = null;
                }
                UniApi.getLogger().debug(TAG, String.format("shouldInterceptRequest: %s, %s, %s, inputStream=%s", url, mimeType, filePath, Boolean.valueOf(inputStream != null)));
                HashMap headers = new HashMap();
                // The wildcard CORS header lets scripts of any origin read the response, even
                // though the virtual host differs from the page's.
                headers.put("access-control-allow-origin", "*");
                WebResourceResponse webResourceResponse = new WebResourceResponse(url, (String) null, inputStream);
                webResourceResponse.setMimeType(mimeType);
                webResourceResponse.setResponseHeaders(headers);
                // A null stream still produces a response, marked 404, so the WebView gets an
                // answer for the virtual host and does not fetch it over the network.
                if (inputStream != null) {
                    return webResourceResponse;
                }
                webResourceResponse.setStatusCodeAndReasonPhrase(404, "uri == null");
                return webResourceResponse;
            } catch (Exception e) {
                UniApi.getLogger().error(TAG, e.getMessage(), e);
                return null;
            }
        } else {
            return (WebResourceResponse) ipChange.ipc$dispatch("a.(Lfliggyx/android/unicorn/interfaces/IWebView;Lcom/uc/webview/export/WebResourceRequest;)Lcom/uc/webview/export/WebResourceResponse;", new Object[]{this, webView, request});
        }
    }
}
