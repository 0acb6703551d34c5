/*
 * Exposes a page call that opens a photo or video picker page, a capture page, or the system
 * camera, and then answers the page when the opened screen returns with request code 9. execute
 * stores the upload type, the location flag and the callback in fields, and onActivityResult later
 * reads them, so execute must run before the result arrives. When the upload type is "3", each
 * returned local path is given a synthetic URL built by buildResourceUrl and kept in urlPathMap.
 * shouldInterceptRequest then answers web requests for those URLs by streaming the file, so the
 * page can show local media through an ordinary URL.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.H5Utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照、选照片组件
 */
@JsApiMetaData(
        method = "take_photo",
        securityLevel = 1
)
public class TakePhoto extends JsApiPlugin {
    /**
     * Keeps its value across calls, because execute overwrites it only when "upload_type" is
     * present; onActivityResult uses it to pick the "3" branch.
     */
    private String uploadType = "1";
    // 是否需要返回定位信息
    private boolean needLatlngInfo;

    /**
     * Holds the callback of the pending call only; a second execute replaces it before the first
     * result is answered.
     */
    private JsCallBackContext callbackContext;

    /**
     * The path returned by H5Utils.openCamera; a camera result with no Intent data uses it, then
     * it is reset to null.
     */
    private String cameraPhotoPath = null;

    /**
     * Maps each synthetic URL to its local path or content URI string; entries are only ever
     * added, so a URL stays servable for the life of this plugin instance.
     */
    private Map<String, String> urlPathMap = new HashMap<>();

    /**
     * The same path always yields the same URL, because the digest is deterministic and
     * lowercased; a duplicate path therefore collapses to one map key.
     */
    private String buildResourceUrl(String path) {
        String md5 = SignWorker.digestHex(path);
        String resourceId = md5.toLowerCase();
        return String.format("https://resources/%s", resourceId);
    }

    /**
     * 构建拍照、选照片组件返回的同时带返回的定位信息
     */
    private com.alibaba.fastjson.JSONArray buildDetailArray(Intent intent, List<String> urls) {
        // Starts from the given URL list. If a "photosInfo" extra exists it replaces that list
        // only when it is a List; any other value makes the method return null.
        List<?> mediaInfos = urls;
        if (intent.hasExtra("photosInfo")) {
            Serializable s =
                intent.getSerializableExtra("photosInfo");
            if (s instanceof List) {
                mediaInfos =
                    (List<?>)s;
            } else {
                mediaInfos = null;
            }
        }
        if (mediaInfos == null) {
            return null;
        }
        // Serialising and reparsing turns arbitrary serializable entries into JSONObjects whose
        // "originalPath" can be read uniformly.
        com.alibaba.fastjson.JSONArray photosInfoArray =
            JSON.parseArray(JSON.toJSONString(mediaInfos));
        com.alibaba.fastjson.JSONArray detailArray =
            new com.alibaba.fastjson.JSONArray();
        // Null entries and entries whose lookup returns null are skipped, so the result can be
        // shorter than the input.
        for (int i = 0; i < photosInfoArray.size(); ++i) {
            com.alibaba.fastjson.JSONObject photoObject = photosInfoArray.getJSONObject(i);
            if (photoObject != null) {
                String originPath = photoObject.getString("originalPath");
                com.alibaba.fastjson.JSONObject detailObject =
                        JsBridgeUtils.getSelectedPhotoInfo(mContext, originPath);
                if (detailObject != null) {
                    detailArray.add(detailObject);
                }
            }
        }
        return detailArray;
    }

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        // With null params nothing is opened and no callback is made, yet true is still returned.
        if (params != null) {
            if (params.containsKey("upload_type")) {
                this.uploadType = params.getString("upload_type");
            }
            if (params.containsKey("need_latlng_info")) {
                this.needLatlngInfo = params.getBooleanValue("need_latlng_info");
            }

            // "0" (the default) and any unknown value open the picker page, "1" opens the capture
            // page or the camera, and "2" opens the picker in video mode.
            String pickType = "0";
            if (params.containsKey("pick_type")) {
                pickType = params.getString("pick_type");
            }
            Bundle bundle = new Bundle();
            bundle.putString("fromType", "1");
            bundle.putString("pictureType", this.uploadType);
            bundle.putBoolean("need_latlng_info", needLatlngInfo);
            if (params.containsKey("storage_perm_content")) {
                bundle.putString("storage_perm_content", params.getString("storage_perm_content"));
            }
            if (params.containsKey("camera_perm_content")) {
                bundle.putString("camera_perm_content", params.getString("camera_perm_content"));
            }
            if (params.containsKey("max_select")) {
                bundle.putInt("max_select", params.getIntValue("max_select"));
            }
            if ("2".equals(pickType)) {
                bundle.putString("mediaType", "media_video");

                // The video duration limits are forwarded only in video mode, under the keys
                // min_limit and max_limit.
                if (params.containsKey("minTime")) {
                    bundle.putInt("min_limit", params.getIntValue("minTime"));
                }
                if (params.containsKey("maxTime")) {
                    bundle.putInt("max_limit", params.getIntValue("maxTime"));
                }
            }

            // Stored before any page opens, so onActivityResult can reply even when the screen
            // returns quickly.
            this.callbackContext = callbackContext;
            if ("1".equals(pickType)) {
                // Pick type "1" with upload type "3" launches the system camera directly. This
                // happens only when mContext is an Activity; otherwise nothing opens.
                if ("3".equals(this.uploadType)) {
                    if (mContext instanceof Activity) {
                        cameraPhotoPath = H5Utils.openCamera((Activity)mContext, 1, 9);
                    }
                } else {
                    // 9 is the request code that onActivityResult matches.
                    UniApi.getNavigator().openPageForResult(mContext, "zenvelix_commonui_takephoto", bundle, Anim.none, 9);
                }
            } else {
                UniApi.getNavigator().openPageForResult(mContext, "zenvelix_commonui_photopicker", bundle, Anim.none, 9);
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is checked only for the direct camera; a cancelled picker page is handled by
        // the same branches.
        if (requestCode == 9) {
            // Upload type "3" answers with synthetic URLs for both a camera capture and a picker
            // result.
            if ("3".equals(uploadType)) {
                HashMap<String, String> typePathMap = new HashMap<>();
                // A direct camera capture returns no Intent data, so the saved path stands for the
                // result when the camera reports success.
                if (data == null && cameraPhotoPath != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        typePathMap.put(buildResourceUrl(cameraPhotoPath), cameraPhotoPath);
                    }
                    cameraPhotoPath = null;
                } else if (data != null) {
                    // Each picker item supplies its path from "url" for media_photo or from
                    // "videoURL" for media_video.
                    ArrayList<?> mediaInfos = (ArrayList<?>)data.getSerializableExtra("mediaInfos");
                    if (mediaInfos != null) {
                        com.alibaba.fastjson.JSONArray mediaInfosArray =
                                JSON.parseArray(JSON.toJSONString(mediaInfos));
                        for (int i = 0; i < mediaInfosArray.size(); ++i) {
                            com.alibaba.fastjson.JSONObject mediaInfoObject =
                                    mediaInfosArray.getJSONObject(i);
                            String type = mediaInfoObject.getString("mediaType");
                            String localPath = null;
                            if ("media_photo".equals(type)) {
                                localPath = mediaInfoObject.getString("url");
                            } else if ("media_video".equals(type)) {
                                localPath = mediaInfoObject.getString("videoURL");
                            } else {
                                // An unsupported item ends handling with error "-2". The paths
                                // collected so far in this pass are not added to urlPathMap and no
                                // success is sent.
                                if (callbackContext != null) {
                                    callbackContext.error("-2", "不支持的文件类型：" + JSON.toJSONString(mediaInfoObject));
                                    return;
                                }
                            }
                            // Items with an empty path are skipped instead of mapping an empty
                            // string.
                            if (!TextUtils.isEmpty(localPath)) {
                                typePathMap.put(buildResourceUrl(localPath), localPath);
                            }
                        }
                    }
                }
                // Merged before replying, so the page can request the URLs as soon as it receives
                // them.
                urlPathMap.putAll(typePathMap);
                if (callbackContext != null) {
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("success", Boolean.TRUE);
                    // The page receives the synthetic URLs, not the file paths. Success is true
                    // even when the map is empty, for example after a cancelled capture.
                    callBackResult.addData("imgUrls", typePathMap.keySet());
                    // A direct camera result carries no Intent, so no detailArray is added in that
                    // case.
                    if (needLatlngInfo && data != null) {
                        callBackResult.addData("detailArray", buildDetailArray(data, new ArrayList<>(typePathMap.keySet())));
                    }
                    callbackContext.success(callBackResult);
                }
                return;
            }
            // For the other upload types, a non-empty "photos" list is returned as is. An empty
            // list leads to no reply.
            if (data != null && data.hasExtra("photos")) {
                ArrayList<String> photosPath =
                    (ArrayList<String>)data.getSerializableExtra("photos");
                if (photosPath != null && photosPath.size() > 0) {
                    CallBackResult callBackResult = new CallBackResult();
                    callBackResult.addData("success", Boolean.TRUE);
                    callBackResult.addData("imgUrls", photosPath);
                    if (needLatlngInfo) {
                        callBackResult.addData("detailArray", buildDetailArray(data, photosPath));
                    }
                    if (callbackContext != null) {
                        callbackContext.success(callBackResult);
                    }
                }

            } else if (data != null && data.hasExtra("ossResult")) {
                if (callbackContext != null) {
                    String ossResult = data.getStringExtra("ossResult");
                    callbackContext.success(ossResult);
                }
            } else {
                // When the result has neither extra, for example after a cancel, the page receives
                // error "-1".
                this.callbackContext.error("-1", "上传失败");
                return;
            }

        }
    }

    @SuppressLint("Range")
    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request) {
        String mimeType = null;
        try {
            String url = request.getUrl().toString();
            // URLs not produced by this plugin fall through to a null return, so the web view
            // loads them normally.
            if (urlPathMap.containsKey(url)) {
                String path = urlPathMap.get(url);
                InputStream inputStream = null;
                Uri filePath = Uri.parse(path);
                Uri uri = filePath;

                // From Android Q, a plain file path is converted to a MediaStore content URI
                // chosen by its MIME type prefix. A path that is already a content URI is used
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!"content".equalsIgnoreCase(filePath.getScheme())) {
                        mimeType = FileUtil.getMimeType(path);
                        if (mimeType.startsWith("image/")) {
                            uri = JsBridgeUtils.getImageContentUri(mContext, path);
                        } else if (mimeType.startsWith("video/")) {
                            uri = JsBridgeUtils.getVideoContentUri(mContext, path);
                        }
                    }
                    if (uri != null) {
                        ContentResolver resolver = mContext.getContentResolver();
                        // Only the first row is read. It replaces the path and the MIME type with
                        // the values stored by MediaStore.
                        Cursor cursor = resolver.query(uri, null, null, null, null);
                        try {
                            if (cursor != null && cursor.moveToNext()) {
                                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                                mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // The stream is opened through the resolver even when the query returned
                        // no row.
                        inputStream = resolver.openInputStream(uri);
                    }
                } else if (!TextUtils.isEmpty(path)) {
                    inputStream = new FileInputStream(path);
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = FileUtil.getMimeType(path);
                    }
                }
                JsBridgeLogger.d("TakePhoto", String.format("shouldInterceptRequest: %s, %s, %s, inputStream=%s", url, mimeType, path, inputStream != null));
                HashMap<String, String> headers = new HashMap<>();
                // The wildcard CORS header lets page scripts read the response from any origin.
                headers.put("access-control-allow-origin", "*");
                WebResourceResponse webResourceResponse = new WebResourceResponse(url, null, inputStream);
                webResourceResponse.setMimeType(mimeType);
                webResourceResponse.setResponseHeaders(headers);
                // A missing stream still produces a response, with status 404, instead of letting
                // the request reach the network.
                if (inputStream == null) {
                    webResourceResponse.setStatusCodeAndReasonPhrase(404, "uri == null");
                }
                return webResourceResponse;
            }
        } catch (Exception e) {
            JsBridgeLogger.e("TakePhoto", e.getMessage(), e);
        }
        return null;
    }
}
