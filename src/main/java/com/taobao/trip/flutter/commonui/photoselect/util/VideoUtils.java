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
     * Reads one frame from the video at str and caches it as a JPEG named after i. Returns the
     * file path, or null when no frame could be read or saved.
     */
    public static String getVideoThumbnail(Context context, String str, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;I)Ljava/lang/String;", new Object[]{context, str, new Integer(i)});
        }
        try {
            MediaMetadataRetriever mediaMetadataRetriever = null;
            Bitmap bitmap = null;
            String str2 = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !str.startsWith("content://")) {
                    mediaMetadataRetriever.setDataSource(str);
                } else {
                    mediaMetadataRetriever.setDataSource(context, Uri.parse(str));
                }
                // The time is in microseconds, so this asks for a frame about 0.5 ms into the
                // video.
                bitmap = mediaMetadataRetriever.getFrameAtTime(500L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                }
            }
            if (bitmap != null) {
                // i becomes the file name. For example, i = 42 gives cacheDir/video_thumbnail/42.
                str2 = saveThumbnail(context, bitmap, String.valueOf(i));
            }
            return str2;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @SuppressLint({"WrongThread"})
    public static String saveThumbnail(Context context, Bitmap bitmap, String str) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/graphics/Bitmap;Ljava/lang/String;)Ljava/lang/String;", new Object[]{context, bitmap, str});
        } else if (context == null) {
            return null;
        } else {
            String absolutePath = context.getCacheDir().getAbsolutePath();
            File file = new File(absolutePath + "/video_thumbnail/");
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(absolutePath + "/video_thumbnail/" + str);
            // An existing file is returned as is, so a key keeps the first thumbnail saved under
            // it.
            if (file2.exists()) {
                return file2.getAbsolutePath();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.close();
                if (!compressed) {
                    throw new IOException("Thumbnail could not be written");
                }
            } catch (IOException e) {
                UniApi.getLogger().e(VideoUtils.class.getSimpleName(), e.toString());
                file2.delete();
                return null;
            }
            // This path is returned only when the file was written completely.
            return file2.getAbsolutePath();
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
