/*
 * Queries MediaStore's external images table through resolver with one fixed projection sorted by
 * DATE_ADDED descending, then maps each row to a PhotoModel or a MediaInfo. The read methods share
 * queryImages and getPath, catch any exception, log it and close the cursor in finally. Albums are
 * MediaStore buckets matched by BUCKET_DISPLAY_NAME. savePhotoToAlbum works the other way: it
 * inserts a new row and copies the file's bytes into it.
 */
package com.zenvelix.photoselect.controller;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.util.MediaConstant;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's photos from MediaStore, newest first. From Android Q an item's path is its
 * content uri; before that it is the file path. Failures give an empty list.
 */
public class AlbumController extends BaseAlbumController {
    private static final String TAG = "AlbumController";

    public AlbumController(Context context) {
        super(context);
    }

    /**
     * On Q and later the path is built from the row id, for example a uri ending in
     * /images/media/42 for id 42; otherwise it is the DATA column, so callers must accept either
     * form.
     */
    private String getPath(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        if (APILevelUtil.isOnAndroidQ()) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
        }
        return cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
    }

    private Cursor queryImages(String selection, String[] selectionArgs) {
        // Every mapper reads only from this projection, so any column a mapper reads must be
        // listed here; otherwise getColumnIndex gives -1.
        return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE},
                selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    private PhotoModel toPhotoModel(Cursor cursor) {
        PhotoModel model = new PhotoModel();
        model.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        model.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
        model.setOriginalPath(getPath(cursor));
        // Location and time are read as strings, so a row without a location gives null here.
        model.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
        model.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
        model.setPhotoTime(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
        return model;
    }

    private MediaInfo toMediaInfo(Cursor cursor) {
        MediaInfo info = new MediaInfo();
        info.setMediaType(MediaConstant.MEDIA_PHOTO);
        info.id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        info.setUrl(getPath(cursor));
        info.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
        // GPS is kept as a JSON object string with latitude and longitude keys.
        Map<String, String> gps = new HashMap<>();
        gps.put("latitude", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)));
        gps.put("longitude", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)));
        info.setGps_info(JSON.toJSONString(gps));
        // DATE_ADDED is in seconds; the produce time is in milliseconds.
        info.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) + "000");
        return info;
    }

    private List<PhotoModel> readPhotoModels(String selection, String[] selectionArgs, int limit) {
        List<PhotoModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryImages(selection, selectionArgs);
            // The limit is checked after moveToNext, and a limit of 0 or less turns it off: with
            // limit 3 the loop stops once three models are in the list.
            while (cursor != null && cursor.moveToNext() && (limit <= 0 || list.size() < limit)) {
                list.add(toPhotoModel(cursor));
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private List<MediaInfo> readMediaInfos(String selection, String[] selectionArgs) {
        List<MediaInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryImages(selection, selectionArgs);
            // MediaInfo reads have no limit, so every row is mapped.
            while (cursor != null && cursor.moveToNext()) {
                list.add(toMediaInfo(cursor));
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * "所有图片" first, with every photo, then one album per bucket in the order first seen going
     * from the newest photo back. Each album's cover is its newest photo.
     */
    @Override
    public List<AlbumModel> getAlbums() {
        List<AlbumModel> list = new ArrayList<>();
        Map<String, AlbumModel> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = queryImages(null, null);
            // When moveToFirst returns false, as for an empty table, the list stays empty, without
            // even the all-photos album.
            if (cursor != null && cursor.moveToFirst()) {
                // The all-photos album starts at 0 and gains one for every row in the loop, this
                // first row included; its cover is the newest photo because rows come newest
                // first.
                AlbumModel all = new AlbumModel("所有图片", 0, getPath(cursor), true);
                list.add(all);
                do {
                    all.increaseCount();
                    // Albums are keyed by bucket name, so two folders with the same name are
                    // merged, and rows with a null bucket name form one album keyed by null.
                    String key = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    AlbumModel album = map.get(key);
                    if (album != null) {
                        album.increaseCount();
                    } else {
                        // A new album starts at 1 for the row that found it, and its cover stays
                        // that newest row. For example, rows in buckets A, B, A give all 3, A 2
                        // and B 1, listed as all, A, B.
                        album = new AlbumModel(key, 1, getPath(cursor));
                        map.put(key, album);
                        list.add(album);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public List<PhotoModel> getCurrent() {
        // A limit of 0 means every photo.
        return readPhotoModels(null, null, 0);
    }

    /**
     * The newest photos; a number of 0 or less gives all of them.
     */
    public List<PhotoModel> getRecentPhotos(int number) {
        return readPhotoModels(null, null, number);
    }

    @Override
    public List<MediaInfo> getCurrentMediaInfo() {
        return readMediaInfos(null, null);
    }

    /**
     * Telling the city a photo was taken in needs reverse geocoding, which this device does not
     * offer here, so there is no city album.
     */
    @Override
    public AlbumMediaInfo getCurrentCityMediaInfo() {
        return null;
    }

    @Override
    public List<PhotoModel> getAlbum(String albumName) {
        // The album name is bound as a selection argument rather than joined into the SQL, so it
        // is matched exactly as given.
        return readPhotoModels(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, 0);
    }

    /**
     * Same as getAlbum; kept for callers that only need the id, name, path and time.
     */
    public List<PhotoModel> getAlbumSimple(String albumName) {
        return getAlbum(albumName);
    }

    @Override
    public List<MediaInfo> getAlbumMediaInfo(String albumName) {
        return readMediaInfos(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName});
    }

    /**
     * Copies the photo file into the album (a folder of the pictures directory) and registers it
     * with MediaStore.
     */
    public boolean savePhotoToAlbum(String albumName, String photoPath) {
        if (TextUtils.isEmpty(albumName) || TextUtils.isEmpty(photoPath)) {
            return false;
        }
        File source = new File(photoPath);
        if (!source.isFile()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, source.getName());
        // The MIME type comes only from the extension: .png in any letter case gives image/png,
        // and anything else gives image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, photoPath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q the folder is given as a relative path and MediaStore places the file; before
            // Q the folder must exist and the full destination path goes in DATA.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + albumName);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
            // If the folder cannot be created the save stops before any row is inserted.
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            values.put(MediaStore.Images.Media.DATA, new File(dir, source.getName()).getAbsolutePath());
        }
        Uri uri = null;
        try {
            // The row is inserted first to get a uri to write to, then the bytes are copied into
            // it in 8 KB chunks.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            InputStream input = new FileInputStream(source);
            OutputStream output = null;
            try {
                output = resolver.openOutputStream(uri);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed here even when the copy throws, and the exception still
                // reaches the outer catch.
                input.close();
                if (output != null) {
                    output.close();
                }
            }
            return true;
        } catch (Exception e) {
            UniApi.getLogger().w(TAG, e.toString());
            // After any failure that follows the insert, the new row is deleted, so no empty or
            // partial image is left in MediaStore.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
