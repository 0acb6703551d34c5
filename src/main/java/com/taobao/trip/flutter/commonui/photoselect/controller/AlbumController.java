/*
 * Reads rows from the external MediaStore images table and turns them into album summaries and
 * per-image MediaInfo lists for a photo picker. Each query method checks that the cursor has a
 * row, then walks it from the last row back to the first and drops small images. From Android Q
 * on, an image's URL is the content URI from buildImageUri; on older versions it is the _data file
 * path. Latitude and longitude are packed into a JSON string by buildGpsInfo. Each query returns
 * an empty list when the cursor has no rows and null when an exception is thrown, so callers must
 * handle both.
 */
package com.taobao.trip.flutter.commonui.photoselect.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;
import com.taobao.trip.flutter.commonui.photoselect.model.MediaInfo;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumController extends BaseAlbumController {
    /**
     * When set, each method that checks it hands its call to this object through ipc$dispatch and
     * returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.trackClassLoad(1198288383);
    }

    public AlbumController(Context context) {
        super(context);
    }

    @Override
    public List<AlbumModel> getAlbumList() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("a.()Ljava/util/List;", new Object[]{this});
        }
        Cursor cursor = null;
        try {
            ArrayList arrayList = new ArrayList();
            HashMap hashMap = new HashMap();
            // There is no selection and no sort order, so rows arrive in the provider's default
            // order; _size feeds the size filter and bucket_display_name the grouping.
            cursor = this.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "bucket_display_name", "_size"}, null, null, null);
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList();
            }
            cursor.moveToLast();
            Uri coverUri = buildImageUri(cursor);
            // The aggregate album is listed first and starts at count 0. Its cover is the last
            // cursor row, taken before any size check, so the cover can be an image the loop later
            // leaves out.
            AlbumModel allPhotosAlbum = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new AlbumModel("所有图片", 0, coverUri.toString(), true) : new AlbumModel("所有图片", 0, cursor.getString(cursor.getColumnIndex("_data")), true);
            arrayList.add(allPhotosAlbum);
            // Walks backwards from the last row. The only exit is when moveToPrevious fails past
            // the first row, which returns the aggregate album followed by one album per bucket,
            // in order of first appearance.
            while (true) {
                // images smaller than 10 KB are not counted
                if (cursor.getInt(cursor.getColumnIndex("_size")) >= 10240) {
                    // Example: a 10240-byte image passes and increments both the aggregate count
                    // and its bucket's count; a 10239-byte image touches neither.
                    allPhotosAlbum.incrementCount();
                    String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    // Buckets are keyed by display name only, so two folders with the same name
                    // merge into one album. A null name is a valid HashMap key and groups all
                    // unnamed rows together.
                    if (hashMap.keySet().contains(bucketName)) {
                        ((AlbumModel) hashMap.get(bucketName)).incrementCount();
                    } else {
                        // The first qualifying image met in the backward walk becomes the bucket's
                        // cover, and the bucket starts at count 1.
                        Uri bucketCoverUri = buildImageUri(cursor);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AlbumModel bucketAlbum = new AlbumModel(bucketName, 1, bucketCoverUri.toString());
                            hashMap.put(bucketName, bucketAlbum);
                            arrayList.add(bucketAlbum);
                        } else {
                            AlbumModel bucketAlbum = new AlbumModel(bucketName, 1, cursor.getString(cursor.getColumnIndex("_data")));
                            hashMap.put(bucketName, bucketAlbum);
                            arrayList.add(bucketAlbum);
                        }
                    }
                }
                if (!cursor.moveToPrevious()) {
                    cursor.close();
                    return arrayList;
                }
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            // Any exception mid-walk discards the partial list.
            return null;
        }
    }

    @NonNull
    private Uri buildImageUri(Cursor cursor) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Uri) ipChange.ipc$dispatch("a.(Landroid/database/Cursor;)Landroid/net/Uri;", new Object[]{this, cursor});
        }
        String imageId = cursor.getString(cursor.getColumnIndex("_id"));
        Uri withAppendedPath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        UniApi.getLogger().log("AlbumController", "uri is :" + withAppendedPath.toString());
        return withAppendedPath;
    }

    /**
     * Packs the two coordinate strings into a JSON object with latitude and longitude keys; the
     * values are taken raw from the cursor and are not parsed.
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

    @Override
    public List<MediaInfo> getBucketMedia(String bucketName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/util/List;", new Object[]{this, bucketName});
        }
        Cursor cursor = null;
        try {
            // Filters by exact bucket display name and sorts by date_added ascending, so the
            // backward walk from the last row yields the newest images first.
            cursor = this.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_display_name", "_data", "date_added", "_size", "latitude", "longitude"}, "bucket_display_name = ?", new String[]{bucketName}, "date_added");
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList();
            }
            ArrayList arrayList = new ArrayList();
            cursor.moveToLast();
            do {
                // Here the size test is strictly greater than 10240 bytes, so an image of exactly
                // 10240 bytes is left out of this list.
                if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
                    MediaInfo mediaInfo = new MediaInfo();
                    Uri imageUri = buildImageUri(cursor);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mediaInfo.setUrl(imageUri.toString());
                    } else {
                        mediaInfo.setUrl(cursor.getString(cursor.getColumnIndex("_data")));
                    }
                    // produce_time is the raw date_added column as text, which MediaStore stores
                    // as seconds since the epoch.
                    mediaInfo.setProduce_time(cursor.getString(cursor.getColumnIndex("date_added")));
                    mediaInfo.setGps_info(buildGpsInfo(cursor.getString(cursor.getColumnIndex("latitude")), cursor.getString(cursor.getColumnIndex("longitude"))));
                    arrayList.add(mediaInfo);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return arrayList;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    @Override
    @SuppressLint({"NewApi"})
    public List<MediaInfo> getAllMediaInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("b.()Ljava/util/List;", new Object[]{this});
        }
        Cursor cursor = null;
        try {
            // Same ordering and walk as getBucketMedia, but unfiltered across all buckets.
            cursor = this.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "date_added", "_size", "latitude", "longitude"}, null, null, "date_added");
            if (cursor == null || !cursor.moveToNext()) {
                cursor.close();
                return new ArrayList();
            }
            ArrayList arrayList = new ArrayList();
            cursor.moveToLast();
            do {
                if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
                    MediaInfo mediaInfo = new MediaInfo();
                    Uri imageUri = buildImageUri(cursor);
                    // From Q on, only the URL and time are set; location is read, logged and
                    // attached only on the older branch.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mediaInfo.setUrl(imageUri.toString());
                    } else {
                        mediaInfo.setUrl(cursor.getString(cursor.getColumnIndex("_data")));
                        String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                        String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                        UniApi.getLogger().log(AlbumController.class.getSimpleName(), "photo location info:: lat:" + latitude + ",long:" + longitude);
                        mediaInfo.setGps_info(buildGpsInfo(latitude, longitude));
                    }
                    mediaInfo.setProduce_time(cursor.getString(cursor.getColumnIndex("date_added")));
                    arrayList.add(mediaInfo);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return arrayList;
        } catch (Exception unused) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }
}
