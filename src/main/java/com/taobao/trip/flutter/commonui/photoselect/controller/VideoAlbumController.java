/*
 * Reads the external MediaStore video table and turns it into album summaries and per-video
 * MediaInfo lists. Each method walks its cursor from the last row back to the first and keeps
 * every row, with no size filter. Each video's URL is its _data path when present, otherwise a
 * content URI built from the video id. Each MediaInfo also gets duration, size, date_added and a
 * latitude/longitude JSON string. Album covers come from getVideoThumbnailPath, which needs the
 * stored Context. Methods return an empty list when the cursor has no rows and null on an
 * exception.
 */
package com.taobao.trip.flutter.commonui.photoselect.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;
import com.taobao.trip.flutter.commonui.photoselect.util.MediaConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoAlbumController extends BaseAlbumController {
    public static transient volatile IpChange $ipChange;
    /**
     * Kept alongside the inherited contentResolver so getVideoThumbnailPath can reach a resolver;
     * when it is null, every album cover is null.
     */
    private Context context;

    static {
        ReportUtil.trackClassLoad(1340525404);
    }

    public VideoAlbumController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List<AlbumModel> getAlbumList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("a.()Ljava/util/List;", new Object[]{this});
        }
        Cursor cursor = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            ArrayList arrayList = new ArrayList();
            HashMap hashMap = new HashMap();
            // Unsorted query, so the aggregate cover and the bucket order follow the provider's
            // default row order.
            cursor = this.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "bucket_display_name", "_size"}, null, null, null);
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                mediaMetadataRetriever.release();
                return new ArrayList();
            }
            cursor.moveToLast();
            // The aggregate album is listed first at count 0, with the last row's thumbnail as its
            // cover.
            AlbumModel allVideosAlbum = new AlbumModel("所有视频", 0, getVideoThumbnailPath(cursor.getInt(cursor.getColumnIndex("_id"))), true);
            arrayList.add(allVideosAlbum);
            while (true) {
                // Every row counts here regardless of size. Example: walking backwards over
                // buckets Camera, Camera, Screen gives aggregate 3, Camera 2 and Screen 1, with
                // Camera listed before Screen.
                allVideosAlbum.incrementCount();
                String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                if (hashMap.keySet().contains(bucketName)) {
                    ((AlbumModel) hashMap.get(bucketName)).incrementCount();
                } else {
                    // A new bucket's cover comes from the first row of that bucket met in the
                    // backward walk. Each cover lookup runs a thumbnail request plus a query of
                    // its own.
                    AlbumModel bucketAlbum = new AlbumModel(bucketName, 1, getVideoThumbnailPath(cursor.getInt(cursor.getColumnIndex("_id"))));
                    hashMap.put(bucketName, bucketAlbum);
                    arrayList.add(bucketAlbum);
                }
                if (!cursor.moveToPrevious()) {
                    cursor.close();
                    mediaMetadataRetriever.release();
                    return arrayList;
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public List<MediaInfo> getBucketMedia(String bucketName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/util/List;", new Object[]{this, bucketName});
        }
        Cursor cursor = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Exact match on bucket display name, sorted by date_added ascending, so the backward
            // walk lists the newest videos first.
            Cursor query = this.contentResolver.query(contentUri, new String[]{"_id", "bucket_display_name", "_data", "date_added", "_size", "duration", "latitude", "longitude"}, "bucket_display_name = ?", new String[]{bucketName}, "date_added");
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                if (query == null || !query.moveToNext()) {
                    query.close();
                    mediaMetadataRetriever.release();
                    return new ArrayList();
                }
                ArrayList arrayList = new ArrayList();
                query.moveToLast();
                do {
                    int videoId = query.getInt(query.getColumnIndex("_id"));
                    String path = query.getString(query.getColumnIndex("_data"));
                    String latitude = query.getString(query.getColumnIndex("latitude"));
                    String longitude = query.getString(query.getColumnIndex("longitude"));
                    // Duration is read as an int in milliseconds and size as a long in bytes, both
                    // straight from the MediaStore columns.
                    int duration = query.getInt(query.getColumnIndex("duration"));
                    long size = query.getLong(query.getColumnIndex("_size"));
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setMediaType(MediaConstant.MEDIA_TYPE_VIDEO);
                    // When _data is null or empty, the URL falls back to a content URI built from
                    // EXTERNAL_CONTENT_URI and the row id, whichever collection was queried.
                    if (!TextUtils.isEmpty(path)) {
                        mediaInfo.setVideoURL(path);
                    } else {
                        mediaInfo.setVideoURL(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId).toString());
                    }
                    mediaInfo.setVideoId(videoId);
                    mediaInfo.setProduce_time(query.getString(query.getColumnIndex("date_added")));
                    mediaInfo.setDuration(duration);
                    mediaInfo.setSize(size);
                    mediaInfo.setGps_info(buildGpsInfo(latitude, longitude));
                    arrayList.add(mediaInfo);
                } while (query.moveToPrevious());
                query.close();
                mediaMetadataRetriever.release();
                return arrayList;
            } catch (Exception unused) {
                cursor = query;
                if (cursor != null) {
                    cursor.close();
                }
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                }
                return null;
            }
        } catch (Exception unused2) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    @Override
    public List<MediaInfo> getAllMediaInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("b.()Ljava/util/List;", new Object[]{this});
        }
        Uri contentUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            // Same columns as the bucket query minus bucket_display_name, with no filter and
            // sorted by date_added ascending.
            Cursor query = this.contentResolver.query(contentUri, new String[]{"_id", "_data", "date_added", "_size", "duration", "latitude", "longitude"}, null, null, "date_added");
            try {
                if (query == null || !query.moveToNext()) {
                    query.close();
                    return new ArrayList();
                }
                ArrayList arrayList = new ArrayList();
                query.moveToLast();
                mediaMetadataRetriever = new MediaMetadataRetriever();
                do {
                    int videoId = query.getInt(query.getColumnIndex("_id"));
                    String path = query.getString(query.getColumnIndex("_data"));
                    String latitude = query.getString(query.getColumnIndex("latitude"));
                    String longitude = query.getString(query.getColumnIndex("longitude"));
                    int duration = query.getInt(query.getColumnIndex("duration"));
                    long size = query.getLong(query.getColumnIndex("_size"));
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.setMediaType(MediaConstant.MEDIA_TYPE_VIDEO);
                    if (!TextUtils.isEmpty(path)) {
                        mediaInfo.setVideoURL(path);
                    } else {
                        mediaInfo.setVideoURL(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId).toString());
                    }
                    mediaInfo.setVideoId(videoId);
                    mediaInfo.setGps_info(buildGpsInfo(latitude, longitude));
                    mediaInfo.setDuration(duration);
                    mediaInfo.setSize(size);
                    mediaInfo.setProduce_time(query.getString(query.getColumnIndex("date_added")));
                    arrayList.add(mediaInfo);
                } while (query.moveToPrevious());
                query.close();
                mediaMetadataRetriever.release();
                return arrayList;
            } catch (Exception unused) {
                cursor = query;
                if (cursor != null) {
                    cursor.close();
                }
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                }
                return null;
            }
        } catch (Exception unused2) {
            return null;
        }
    }

    /**
     * Returns the micro thumbnail file path for a video id. It returns null without a Context, an
     * empty string when no thumbnail row matches, and otherwise that row's _data. The finally
     * block closes the thumbnail cursor in both of the last two cases.
     */
    private String getVideoThumbnailPath(int videoId) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(I)Ljava/lang/String;", new Object[]{this, new Integer(videoId)});
        } else if (this.context == null) {
            return null;
        } else {
            ContentResolver contentResolver = this.context.getContentResolver();
            // generates the thumbnail if it does not exist yet
            MediaStore.Video.Thumbnails.getThumbnail(contentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);
            // The selection binds the id as text, e.g. id 57 becomes "57", to match video_id in
            // the thumbnails table.
            Cursor query = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, "video_id=?", new String[]{"" + videoId}, null);
            try {
                return query.moveToNext() ? query.getString(query.getColumnIndex("_data")) : "";
            } finally {
                query.close();
            }
        }
    }

    /**
     * Packs the raw cursor strings into a JSON object with latitude and longitude keys; nothing is
     * parsed or checked.
     */
    private String buildGpsInfo(String latitude, String longitude) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, latitude, longitude});
        }
        HashMap hashMap = new HashMap();
        hashMap.put("latitude", latitude);
        hashMap.put("longitude", longitude);
        return JSONObject.toJSONString(hashMap);
    }
}
