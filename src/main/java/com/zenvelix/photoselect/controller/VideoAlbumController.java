/*
 * Reads videos from the device media store and turns them into album lists, flat item lists and
 * detailed media records for a media picker. getAlbums groups every video by its bucket name
 * behind one aggregate entry, and getVideoThumbnailPath supplies a cover path for each group. The
 * list methods (getCurrent, getAlbum, getCurrentMediaInfo, getAlbumMediaInfo) sort by date added,
 * then walk the cursor from the last row back to the first, so the newest video comes first. Each
 * query method returns an empty list when there are no rows and null when an exception is caught,
 * so callers must handle both.
 */
package com.zenvelix.photoselect.controller;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.zenvelix.photoselect.util.MediaConstant;
import com.zenvelix.picturecomment.data.AlbumMediaInfo;
import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAlbumController extends BaseAlbumController {
    /**
     * Used only by getVideoThumbnailPath to reach a ContentResolver; when it is null that method
     * returns null instead of querying.
     */
    private Context context;

    public VideoAlbumController(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Gets the file path of a video's micro thumbnail, or null if there is no context. The
     * thumbnails table is queried by VIDEO_ID, and only the first matching row is read.
     */
    private String getVideoThumbnailPath(int id) {
        if (context == null) return null;
        ContentResolver resolver = context.getContentResolver();
        // Makes sure the micro thumbnail exists before its path is looked up
        MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                MediaStore.Video.Thumbnails.MICRO_KIND, null);
        String[] projection = {MediaStore.Video.Thumbnails._ID,
                MediaStore.Video.Thumbnails.DATA};
        String where = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
        // The int id is turned into a string because selection arguments must be strings, e.g. 42
        // becomes "42".
        String[] selectionArgs = {id + ""};

        Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, where, selectionArgs, null);

        // Stays empty when no thumbnail row matches, so callers get "" rather than null in that
        // case.
        String path = "";
        if (cursor.moveToNext()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        }
        cursor.close();

        return path;
    }


    /**
     * Builds the album list: entry 0 counts every video, and each later entry is one bucket, in
     * the order the reverse walk first meets it. For rows A, B, A in cursor order, the walk reads
     * A, B, A and gives [all = 3, A = 2, B = 1]. The cover of each entry is the thumbnail of the
     * first row the walk reads for it. No sort order is passed, so "first" follows the provider's
     * default order.
     */
    @Override
    public List<AlbumModel> getAlbums() {
        Cursor cursor = null;
        MediaMetadataRetriever retriever = null;
        try {
            List<AlbumModel> list = new ArrayList<>();
            Map<String, AlbumModel> map = new HashMap<>();
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.SIZE},
                    null, null, null);
            retriever = new MediaMetadataRetriever();
            // moveToNext only confirms that there is at least one row; the walk itself starts from
            // the last row.
            if (cursor != null && cursor.moveToNext()) {
                // The aggregate cover is taken from the last row, which is also the first row the
                // reverse walk reads.
                cursor.moveToLast();
                String thumbnailPath = getVideoThumbnailPath(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                // Starts at 0 because the loop below counts every row into it, including this
                // first one.
                AlbumModel allVideos = new AlbumModel("所有视频", 0, thumbnailPath, true);
                list.add(allVideos);
                do {
                    allVideos.increaseCount();
                    String key = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    // A bucket seen before only has its count raised. A new bucket starts at 1 and
                    // takes this row's thumbnail as its cover, so each bucket's cover is found
                    // with one thumbnail query.
                    if (map.keySet().contains(key)) {
                        map.get(key).increaseCount();
                    } else {
                        thumbnailPath = getVideoThumbnailPath(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                        AlbumModel other = new AlbumModel(key, 1, thumbnailPath);
                        map.put(key, other);
                        list.add(other);
                    }
                } while (cursor.moveToPrevious());
                cursor.close();
                retriever.release();
                return list;
            } else {
                cursor.close();
                retriever.release();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists every video as a PhotoModel with path, coordinates and date added, newest first.
     */
    @Override
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        try {
            // Sorting ascending by DATE_ADDED and walking back from the last row gives newest
            // first: dates 100, 200, 300 come out as 300, 200, 100.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE},
                    null, null, MediaStore.Video.Media.DATE_ADDED);
            if (cursor != null && cursor.moveToNext()) {
                List<PhotoModel> list = new ArrayList<>();
                cursor.moveToLast();
                do {
                    PhotoModel model = new PhotoModel();
                    model.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                    model.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
                    model.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
                    // The date added is stored as the cursor's string form of the column, not as a
                    // parsed number.
                    model.setPhotoTime(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                    list.add(model);
                } while (cursor.moveToPrevious());
                cursor.close();
                return list;
            } else {
                cursor.close();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Lists every video as a MediaInfo, newest first, carrying id, playable location, GPS JSON,
     * duration, size and date added.
     */
    @Override
    @SuppressLint("NewApi")
    public List<MediaInfo> getCurrentMediaInfo() {
        // On Android Q and later the external volume URI is built explicitly; older versions use
        // the fixed external content URI.
        Uri contentUri = APILevelUtil.isOnAndroidQ() ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        MediaMetadataRetriever retriever = null;
        try {
            cursor = resolver.query(contentUri,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE},
                    null, null, MediaStore.Video.Media.DATE_ADDED);
            if (cursor != null && cursor.moveToNext()) {
                List<MediaInfo> list = new ArrayList<>();
                cursor.moveToLast();
                retriever = new MediaMetadataRetriever();
                do {
                    // The id is read for every row because it is stored on the record and is also
                    // needed to build the URI fallback below.
                    int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String lat = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE));
                    String lon = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE));
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    MediaInfo info = new MediaInfo();
                    info.setMediaType(MediaConstant.MEDIA_VIDEO);
                    // When the DATA column is empty, the location becomes a content URI made from
                    // the external video URI and the id, so every record has a location to play.
                    if (!TextUtils.isEmpty(path)) {
                        info.setVideoURL(path);
                    } else {
                        String uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, _id).toString();
                        info.setVideoURL(uri);
                    }
                    info.setVideoId(_id);
                    // Coordinates are packed as a JSON object with "latitude" and "longitude"
                    // keys, each holding the cursor's string value.
                    Map<String, String> map = new HashMap<>();
                    map.put("latitude", lat);
                    map.put("longitude", lon);
                    info.setGps_info(JSON.toJSONString(map));
                    info.setDuration(duration);
                    info.setSize(size);
                    info.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                    list.add(info);
                } while (cursor.moveToPrevious());
                cursor.close();
                retriever.release();
                return list;
            } else {
                cursor.close();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Video has no city grouping here; this always returns null, so callers must check for it.
     */
    @Override
    public AlbumMediaInfo getCurrentCityMediaInfo() {
        return null;
    }

    /**
     * Lists the videos of one bucket as PhotoModels, newest first, using the same field mapping as
     * getCurrent.
     */
    @Override
    public List<PhotoModel> getAlbum(String albumName) {
        Cursor cursor = null;
        try {
            // The bucket name goes in as a bound selection argument, so it must match the display
            // name exactly.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE},
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, MediaStore.Video.Media.DATE_ADDED);
            if (cursor != null && cursor.moveToNext()) {
                List<PhotoModel> list = new ArrayList<>();
                cursor.moveToLast();
                do {
                    PhotoModel model = new PhotoModel();
                    model.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                    model.setLatitude(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
                    model.setLongitude(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
                    model.setPhotoTime(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                    list.add(model);
                } while (cursor.moveToPrevious());
                cursor.close();
                return list;
            } else {
                cursor.close();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same record building as getCurrentMediaInfo, but only for rows whose bucket display name
     * equals albumName; the rows are ordered newest first.
     */
    @Override
    @SuppressLint("NewApi")
    public List<MediaInfo> getAlbumMediaInfo(String albumName) {
        Cursor cursor = null;
        MediaMetadataRetriever retriever = null;
        try {
            // The same Android Q URI choice as getCurrentMediaInfo is made inside the try, so a
            // failure here also leads to a null return.
            Uri contentUri = APILevelUtil.isOnAndroidQ() ? MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            cursor = resolver.query(contentUri,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
                            MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE},
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, MediaStore.Video.Media.DATE_ADDED);
            retriever = new MediaMetadataRetriever();
            if (cursor != null && cursor.moveToNext()) {
                List<MediaInfo> list = new ArrayList<>();
                cursor.moveToLast();
                do {
                    int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String lat = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE));
                    String lon = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE));
                    int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                    MediaInfo info = new MediaInfo();
                    info.setMediaType(MediaConstant.MEDIA_VIDEO);
                    // An empty path falls back to a content URI built from the id, so each record
                    // still has a location to play.
                    if (!TextUtils.isEmpty(path)) {
                        info.setVideoURL(path);
                    } else {
                        String uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, _id).toString();
                        info.setVideoURL(uri);
                    }
                    info.setVideoId(_id);
                    info.setProduce_time(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                    info.setDuration(duration);
                    info.setSize(size);
                    Map<String, String> map = new HashMap<>();
                    map.put("latitude", lat);
                    map.put("longitude", lon);
                    info.setGps_info(JSON.toJSONString(map));
                    list.add(info);
                } while (cursor.moveToPrevious());
                cursor.close();
                retriever.release();
                return list;
            } else {
                cursor.close();
                retriever.release();
                return new ArrayList<>();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        return null;
    }
}
