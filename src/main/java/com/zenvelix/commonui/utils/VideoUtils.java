package com.zenvelix.commonui.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The video thumbnail helpers of the photo selector under the names commonui callers use.
 */
public class VideoUtils extends com.taobao.trip.flutter.commonui.photoselect.util.VideoUtils {

    public static String saveBitmapLocal(Context context, Bitmap bitmap, String name) {
        return saveThumbnail(context, bitmap, name);
    }

    public static String getThumbnailFromVideo(Context context, String uri, int videoId) {
        return getVideoThumbnail(context, uri, videoId);
    }
}
