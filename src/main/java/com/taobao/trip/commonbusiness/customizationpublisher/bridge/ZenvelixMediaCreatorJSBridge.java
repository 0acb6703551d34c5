/*
 * Opens native pickers for two bridge calls and returns their results to the page later through
 * onActivityResult. media_creator_center turns the page's counts, duration limits and option
 * strings into a Bundle and opens the publish album page with request code 1;
 * media_creator_video_cover builds an H5 cover selection URL for one video and opens it with
 * request code 6. Both store the callback in mCallback, so whichever page returns answers the
 * context of the most recent call. execute always returns true, and parameter problems are
 * reported through the callback instead.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = {"media_creator_center", "media_creator_video_cover"}, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class ZenvelixMediaCreatorJSBridge extends JsApiPlugin {


    JsCallBackContext mCallback;
    // Request codes passed to openPageForResult; onActivityResult compares against them to tell
    // which page returned.
    private static final int REQUEST_SELECT_IMAGE_VIDEO_CODE = 1;

    private static final int REQUEST_SELECT_VIDEO_COVER_CODE = 6;

    @Override
    protected boolean execute(String s, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        mCallback = jsCallBackContext;
        if ("media_creator_center".equals(s)) {
            try {
                Bundle bundle = new Bundle();
                // Each count accepts a numeric string or a number; a non-numeric string or a value
                // the int cast cannot unbox throws and lands in the catch below as a params error.
                Object imgStatus = jsonObject.get("image_count");
                if (imgStatus != null) {
                    if (imgStatus instanceof String) {
                        bundle.putInt("image_count", Integer.parseInt((String) imgStatus));
                    } else {
                        bundle.putInt("image_count", (int) imgStatus);
                    }
                } else {
                    // Defaults are 9 images and 1 video when the page leaves a count out.
                    bundle.putInt("image_count", 9);
                }

                Object videoStatus = jsonObject.get("video_count");
                if (videoStatus != null) {
                    if (videoStatus instanceof String) {
                        bundle.putInt("video_count", Integer.parseInt((String) videoStatus));
                    } else {
                        bundle.putInt("video_count", (int) videoStatus);
                    }
                } else {
                    bundle.putInt("video_count", 1);
                }

                Object video_max_d = jsonObject.get("video_max_d");
                if (video_max_d != null) {
                    if (video_max_d instanceof String) {
                        // Durations arrive in seconds and are stored in milliseconds, e.g. "30"
                        // becomes 30000.
                        bundle.putLong("video_max_d", Long.parseLong((String)video_max_d) * 1000);
                    } else {
                        bundle.putLong("video_max_d", ((Number) video_max_d).longValue() * 1000);
                    }
                } else {
                    // Default limits are 300000 ms (five minutes) for the maximum and 5000 ms for
                    // the minimum.
                    bundle.putLong("video_max_d", 1000 * 60 * 5);
                }

                Object video_min_d = jsonObject.get("video_min_d");
                if (video_min_d != null) {
                    if (video_min_d instanceof String) {
                        bundle.putLong("video_min_d", Long.parseLong((String)video_min_d) * 1000);
                    } else {
                        bundle.putLong("video_min_d", ((Number) video_min_d).longValue() * 1000);
                    }
                } else {
                    bundle.putLong("video_min_d", 1000 * 5);
                }

                String enableTab = jsonObject.getString("enable_tab");

                // 校验
                if ( ("photo".equals( enableTab ) && 0 == bundle.getInt("image_count")) ||
                        ("video".equals( enableTab ) && 0 == bundle.getInt("video_count")) ) {
                    // A tab limited to photos with zero images, or to videos with zero videos,
                    // leaves nothing to pick, so the call fails before any page opens.
                    jsCallBackContext.error("-1", "media_creator_center params error");
                    return true;
                }

                String returnPageZenvelix = jsonObject.getString("return_page_zenvelix");
                // Without enable_tab all three tabs are offered, and without return_page_zenvelix
                // the value "edit" is passed.
                bundle.putString("enable_tab", null == enableTab ? "album|photo|video" : enableTab);
                bundle.putString("return_page_zenvelix", null == returnPageZenvelix ? "edit" : returnPageZenvelix);

                {
                    // 是否原图选项
                    String enableOriginalPic = jsonObject.getString("enable_original_pic");
                    // Optional strings are copied only when present, so the album page sees an
                    // absent key rather than a null value.
                    if (null != enableOriginalPic) {
                        bundle.putString("enable_original_pic", enableOriginalPic);
                    }
                }

                {
                    // 预览页是否开启编辑
                    String enable_edit = jsonObject.getString("preview_page_enable_edit");
                    if (null != enable_edit) {
                        bundle.putString("preview_page_enable_edit", enable_edit);
                    }
                }

                String targetPage = jsonObject.getString("target_page");
                if (null != targetPage) {
                    bundle.putString("target_page", targetPage);
                }

                String extParams = jsonObject.getString("ext_params");
                if (null != extParams) {
                    bundle.putString("ext_params", extParams);
                }

                // The album page's reply arrives in onActivityResult under
                // REQUEST_SELECT_IMAGE_VIDEO_CODE.
                UniApi.getNavigator().openPageForResult(mWebView.getContext(), "page://publish_album_page", bundle, REQUEST_SELECT_IMAGE_VIDEO_CODE);
            } catch (Exception e) {
                // Catches the parse and cast failures from the values read above and reports them
                // as one params error.
                mCallback.error("-1", "media_creator_center params error");
            }
        } else if ("media_creator_video_cover".equals(s)) {
            try {
                Map<String, String> map = new HashMap<>();

                String fileUrl = jsonObject.getString("file_url");

                if (null == fileUrl) {
                    mCallback.error("-1", "file_url error");
                    return true;
                }

                // The cover page takes its input as a JSON array of element objects; here it holds
                // one, serialized as [{"fileUrl":"..."}].
                map.put("fileUrl", fileUrl);

                List<Map<String, String>> list = new ArrayList<>();
                list.add(map);

                Uri.Builder builder = new Uri.Builder();
                // The Uri builder encodes the JSON text so it travels as a single query parameter
                // value.
                Uri uri = builder.scheme("http")
                        .authority("h5.m.taobao.com")
                        .path("/taopai/tpdefault.html")
                        .appendQueryParameter("scene", "selectCover")
                        .appendQueryParameter("biz_scene", "allx")
                        .appendQueryParameter("biz_line", "allx")
                        .appendQueryParameter("elements", JSON.toJSONString(list))
                        .build();
                // No bundle is passed because every input for the cover page is already in the
                // URL.
                UniApi.getNavigator().openPageForResult(mWebView.getContext(), uri.toString(), null,REQUEST_SELECT_VIDEO_COVER_CODE);
            } catch (Exception e) {
                mCallback.error("-1", "media_creator_center params error");
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The literal 1 equals REQUEST_SELECT_IMAGE_VIDEO_CODE; a result without extras is dropped
        // with no callback at all.
        if (requestCode == 1) {
            if (null != data && null != data.getExtras()) {
                String type = data.getExtras().getString("media_type");
                // media_type picks the reply: "video" returns URL, cover, duration and the
                // original-picture flag, anything else is treated as an image selection.
                if (type.equals("video")) {
                    try {
                        String videoURL = data.getExtras().getString("videoURL");
                        String coverImage = data.getExtras().getString("coverImage");
                        // getInt yields 0 when the extra is absent, so a missing duration is
                        // reported as "0".
                        String duration = String.valueOf(data.getExtras().getInt("duration"));
                        String isOriginalPic = data.getExtras().getString("is_original_pic");

                        CallBackResult result = new CallBackResult();
                        result.addData("video_url", videoURL);
                        result.addData("cover_image", coverImage);
                        result.addData("duration", duration);
                        result.addData("media_type", type);
                        result.addData("is_original_pic", isOriginalPic);
                        mCallback.success(result);
                    } catch (Exception e) {
                        mCallback.error("-1", "getSerializable video error");
                    }

                } else {
                    try {
                        String isOriginalPic = data.getExtras().getString("is_original_pic");
                        // IMAGE_PATH is read as a Serializable and cast to String; a value of
                        // another type throws ClassCastException and leads to the error reply.
                        String image_pathList = (String) data.getExtras().getSerializable("IMAGE_PATH");

                        CallBackResult result = new CallBackResult();
                        result.addData("image_path", image_pathList);
                        result.addData("media_type", type);
                        result.addData("is_original_pic", isOriginalPic);
                        mCallback.success(result);
                    } catch (Exception e) {
                        UniApi.getLogger().w("getSerializable image_path error", e);
                        Map<String, Object> maps = new HashMap<>(1);
                        maps.put("result", "failure");
                        mCallback.error("-1", "getSerializable image_path error");
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_VIDEO_COVER_CODE) {
            // Only the cover path is returned; a missing coverPath is passed on as null rather
            // than as an error.
            if (null != data && null != data.getExtras()) {
                try {
                    String coverPath = data.getExtras().getString("coverPath");
                    CallBackResult result = new CallBackResult();
                    result.addData("cover_path", coverPath);
                    mCallback.success(result);
                } catch (Exception e) {
                    UniApi.getLogger().w("getSerializable mediaInfos error", e);
                    mCallback.error("-1", "getSerializable mediaInfos error");
                }
            }
        }
    }
}
