/*
 * Handles the media_file_upload bridge call: it reads file_url and media_type, sends videos
 * through VideoUploader and every other type through the photo uploader, and answers the page
 * through the JsCallBackContext once the upload ends. Progress from either path is sent as a
 * media_file_upload.progress event to Flutter and to the web view, each unless its remote config
 * switch reads "false". Success, failure and cancel are each recorded as a tracking event before
 * the callback fires. For images, execute reads the pixel size into widthHeight before calling
 * uploadImage2CDN, so the success result can report it.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.alibaba.analytics.core.network.NetworkUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoTask;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploader;
import com.taobao.trip.commonbusiness.commonpublisher.biz.VideoUploaderAdapterListener;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.flutter.utils.FlutterUtil;

import mivevan.android.context.RunningPageStack;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Random;

import app.bridge.MapFactory;

@JsApiMetaData(method = "media_file_upload", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ZenveLixMediaCreatorUploadJSBridge extends JsApiPlugin {


    public static final String MEDIA_EVENT_PACKAGE = "zenvelix_common_publish";
    public static final String MEDIA_EVENT_NAME = "media_file_upload.progress";

    /**
     * Width and height of the image last measured in execute; uploadImage2CDN captures the current
     * array when it starts.
     */
    int[] widthHeight = new int[2];

    String localFileUrl;

    JsCallBackContext mCallback;

    /**
     * Resolved once when the plugin instance is created, not on each call; both uploaders are
     * started with this activity.
     */
    Activity mTopActivity = RunningPageStack.getTopActivity();

    @Override
    protected boolean execute(String s, JSONObject jsonObject, final JsCallBackContext jsCallBackContext) {
        // Kept so the image path can hand it to uploadImage2CDN; the video listener uses the
        // parameter directly.
        mCallback = jsCallBackContext;
        final String localFileUrl = jsonObject.getString("file_url");
        final String media_type = jsonObject.getString("media_type");

        // Both keys are required; a missing one fails the call at once and returns false, while
        // every other path returns true and answers later from an upload listener.
        if ( localFileUrl == null || media_type == null) {
            mCallback.error();
            return false;
        }

        this.localFileUrl = localFileUrl;
        // Only the exact value "video" takes the video path; any other media_type, including an
        // empty string, is treated as an image.
        if ( media_type.equals("video") ) {
            final String fileUrl = this.localFileUrl;
            VideoUploader.with(mTopActivity).setVideoPath(fileUrl).setUploaderListener(new VideoUploaderAdapterListener() {

                @Override
                public void onProgress(VideoTask photoTask, int progress) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("progress", progress);
                    map.put("file_url", fileUrl);
                    // The config lookup defaults to an empty string, so progress is forwarded
                    // unless the switch is set to exactly "false".
                    if (!OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToFlutter", "").equals("false")) {
                        FlutterUtil.invokeChannel(MEDIA_EVENT_PACKAGE, MEDIA_EVENT_NAME, map);
                    }

                    if (!OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToH5", "").equals("false")) {
                        mWebView.fireEvent(MEDIA_EVENT_NAME, JSON.toJSONString(map));
                    }
                }

                @Override
                public void onCancel(VideoTask photoTask) {
                    HashMap maps = MapFactory.newSingleEntryMap(1, "result", "cancel");
                    UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, maps);
                    jsCallBackContext.error(JSON.toJSONString(maps));
                }

                @Override
                public void onFailure(VideoTask photoTask, String s) {
                    HashMap maps = MapFactory.newSingleEntryMap(1, "result", "failure");
                    UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, maps);
                    jsCallBackContext.error(JSON.toJSONString(maps));
                }

                @Override
                public void onSuccess(VideoTask photoTask, String uploadUrl, String uploadId, String thumbnailUrl) {
                    HashMap maps = MapFactory.newSingleEntryMap(1, "result", "success");
                    UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_video_28388227", null, null, maps);
                    CallBackResult result = new CallBackResult();
                    result.addData("upload_url", uploadUrl);
                    result.addData("upload_id", uploadId);
                    jsCallBackContext.success(result);
                }
            }).launch();
        } else {
            // inJustDecodeBounds makes decodeFile read only the header and fill outWidth and
            // outHeight without building a bitmap; for a file it cannot decode both stay -1, and
            // that is what the success result then reports.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localFileUrl, options);

            widthHeight = new int[]{options.outWidth, options.outHeight};
            uploadImage2CDN(localFileUrl, mCallback);
        }
        return true;
    }

    /**
     * Starts an uncached photo upload of fileUrl and wires every outcome to the given callback;
     * widthHeight must already hold the file's size.
     */
    public void uploadImage2CDN(String fileUrl, JsCallBackContext callback) {
        // Upload id made of the current time in milliseconds, an underscore and a random number
        // from 0 to 999, so two uploads in the same millisecond still usually differ.
        String bizId = System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        // Copies the array reference so this upload reports the size measured for it even if a
        // later execute replaces widthHeight.
        final int[] uploadWidthHeight = widthHeight;

        final UploadTaskListener listener = new UploadTaskListener() {
            @Override
            public void onWait(PhotoTask photoTask) {
                // A waiting task is cancelled when this check on the activity returns false, which
                // ends in onCancel and an error callback.
                if (!NetworkUtil.h(mTopActivity)) {
                    ZenvelixPhotoUploader.cancelTask(photoTask);
                }
            }

            @Override
            public void onStart(PhotoTask photoTask) {

            }

            @Override
            public void onPause(PhotoTask photoTask) {
                // A paused upload is not kept; cancelling it ends the call through onCancel.
                ZenvelixPhotoUploader.cancelTask(photoTask);
            }

            @Override
            public void onResume(PhotoTask photoTask) {

            }

            @Override
            public void onProgress(PhotoTask photoTask, int progress) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("progress", progress);
                map.put("file_url", fileUrl);
                if (!OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToFlutter", "").equals("false")) {
                    FlutterUtil.invokeChannel(MEDIA_EVENT_PACKAGE, MEDIA_EVENT_NAME, map);
                }

                if (!OrangeConfig.getInstance().getConfig("trip_common_publish", "uploadProgressToH5", "").equals("false")) {
                    mWebView.fireEvent(MEDIA_EVENT_NAME, JSON.toJSONString(map));
                }
            }

            @Override
            public void onCompress(PhotoTask photoTask) {

            }

            @Override
            public void onCancel(PhotoTask photoTask) {
                HashMap maps = MapFactory.newSingleEntryMap(1, "result", "cancel");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, maps);
                callback.error(JSON.toJSONString(maps));
            }

            @Override
            public void onFailure(PhotoTask photoTask, String reason) {
                // Unlike the other outcomes this map is built directly so it can carry the
                // uploader's failure reason next to the result.
                HashMap<String, String> maps = new HashMap<>(1);
                maps.put("result", "failure");
                maps.put("message", reason);
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, maps);
                callback.error(JSON.toJSONString(maps));
            }

            @Override
            public void onSuccess(PhotoTask photoTask, String uploadUrl) {
                HashMap maps = MapFactory.newSingleEntryMap(1, "result", "success");
                UniApi.getUserTracker().trackOriginalCommitEvent("UT", 19999, "upload_image_28388227", null, null, maps);
                CallBackResult result = new CallBackResult();
                result.addData("upload_url", uploadUrl);
                // Width and height come from the array captured when this upload started, not from
                // the current field.
                result.addData("upload_width", uploadWidthHeight[0]);
                result.addData("upload_height", uploadWidthHeight[1]);
                callback.success(result);
            }

        };
        ZenvelixPhotoUploader
                .with(mTopActivity)
                .setFilePath(fileUrl)
                .setNeedCache(false)
                .setBizId(bizId)
                .setUploadListener(listener).launch();

    }
}
