/*
 * Makes JPEG thumbnails for videos: getVideoThumbnail opens the video with MediaMetadataRetriever,
 * grabs one frame and hands the Bitmap to saveThumbnail, which writes it to video_thumbnail under
 * the app cache directory and returns the absolute path. Files are keyed only by the name passed
 * in, so a file that already exists under that name is returned without re-encoding. Read failures
 * give null, while any throwable escaping the outer try is rethrown unchecked through sneakyThrow.
 */
package com.taobao.trip.flutter.commonui.photoselect.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-642577284);
    }

    /**
     * Reads one frame from the video at videoPath and caches it as a JPEG named after thumbnailId. Returns the
     * file path, or null when no frame could be read or saved.
     */
    public static String getVideoThumbnail(Context context, String videoPath, int thumbnailId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;I)Ljava/lang/String;", new Object[]{context, videoPath, new Integer(thumbnailId)});
        }
        try {
            MediaMetadataRetriever mediaMetadataRetriever = null;
            Bitmap bitmap = null;
            String thumbnailPath = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !videoPath.startsWith("content://")) {
                    mediaMetadataRetriever.setDataSource(videoPath);
                } else {
                    mediaMetadataRetriever.setDataSource(context, Uri.parse(videoPath));
                }
                // The time argument is in microseconds, so this asks for a frame near 0.5 ms into
                // the video.
                bitmap = mediaMetadataRetriever.getFrameAtTime(500L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                }
            }
            if (bitmap != null) {
                // thumbnailId becomes the file name. For example, thumbnailId = 42 gives cacheDir/video_thumbnail/42.
                thumbnailPath = saveThumbnail(context, bitmap, String.valueOf(thumbnailId));
            }
            return thumbnailPath;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @SuppressLint({"WrongThread"})
    public static String saveThumbnail(Context context, Bitmap bitmap, String fileName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/graphics/Bitmap;Ljava/lang/String;)Ljava/lang/String;", new Object[]{context, bitmap, fileName});
        } else if (context == null) {
            return null;
        } else {
            String absolutePath = context.getCacheDir().getAbsolutePath();
            File thumbnailDir = new File(absolutePath + "/video_thumbnail/");
            // The result of mkdirs is not checked, so a directory that could not be created
            // surfaces later as an IOException when the stream is opened.
            if (!thumbnailDir.exists()) {
                thumbnailDir.mkdirs();
            }
            File thumbnailFile = new File(absolutePath + "/video_thumbnail/" + fileName);
            // An existing file is reused, so a second call with the same name returns the first
            // thumbnail even when given a different bitmap.
            if (thumbnailFile.exists()) {
                return thumbnailFile.getAbsolutePath();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(thumbnailFile);
                // The bitmap is written as JPEG at quality 80; the stream is closed before the
                // result is checked, so it is not left open when compress reports failure.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.close();
                if (!compressed) {
                    throw new IOException("Thumbnail could not be written");
                }
            } catch (IOException e) {
                // On any I/O error the partial file is deleted, so the existence check above
                // cannot return it on a later call.
                UniApi.getLogger().e(VideoUtils.class.getSimpleName(), e.toString());
                thumbnailFile.delete();
                return null;
            }
            // This path is returned only when the file was written completely.
            return thumbnailFile.getAbsolutePath();
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
