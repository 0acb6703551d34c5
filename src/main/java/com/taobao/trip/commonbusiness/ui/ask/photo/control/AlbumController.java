/*
 * Reads image rows from the external MediaStore through one ContentResolver and turns each row
 * into a MediaInfo with id, URL and a millisecond produce time. getAlbumMediaInfo returns the
 * images of one bucket by display name, and getRecentMediaInfo returns the newest images across
 * all buckets, optionally one page at a time. Both skip images of 10240 bytes or less, close the
 * cursor on every exit, and return an empty list when the query yields nothing or throws.
 */
package com.taobao.trip.commonbusiness.ui.ask.photo.control;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenvelix.picturecomment.data.MediaInfo;
import com.taobao.trip.commonbusiness.utils.APILevelUtil;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class AlbumController {

    private ContentResolver resolver;

    public AlbumController(Context context) {
        this.resolver = context.getContentResolver();
    }

    private Uri getMediaUri(Cursor query) {
        // Appends the row's _ID to the external images URI; this content URI becomes the URL when
        // APILevelUtil.isOnAndroidQ() is true.
        String m_id = query.getString(query.getColumnIndex(MediaStore.Images.Media._ID));
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, m_id);
        UniApi.c().i("AlbumController", "uri is :" + uri.toString());
        return uri;
    }

    public List<MediaInfo> getAlbumMediaInfo(String albumName) {
        Cursor query = null;
        try {
            // Rows come back sorted by modification time ascending, filtered by the bucket name
            // passed as a selection argument.
            query = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                            MediaStore.Images.Media.DATA,
                            MediaStore.MediaColumns.DATE_MODIFIED,
                            MediaStore.MediaColumns.SIZE},
                    "bucket_display_name" + " = ?",
                    new String[]{albumName},
                    "date_modified");
            if (query == null) {
                return new ArrayList<>();
            }
            // Moving to the first row only tests for emptiness; the loop below starts from the
            // last row instead.
            if (!query.moveToNext()) {
                if(query!=null) {
                    query.close();
                }
                return new ArrayList<>();
            }
            List<MediaInfo> medias = new ArrayList<>();
            // Walking from the last row back to the first yields the album newest first.
            query.moveToLast();
            do {
                long imgSize = query.getLong(query.getColumnIndex(MediaStore.MediaColumns.SIZE));
                // In a do-while, continue jumps to the condition, so a small image still moves the
                // cursor on.
                if (imgSize <= 10240) {
                    continue;
                }
                MediaInfo info = new MediaInfo();
                Uri uri = getMediaUri(query);
                info.id = query.getInt(query.getColumnIndex(MediaStore.Images.Media._ID));
                if (APILevelUtil.isOnAndroidQ()) {
                    info.setUrl(uri.toString());
                } else {
                    info.setUrl(query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA)));
                }
                // DATE_MODIFIED is in seconds, so appending three zeros gives milliseconds: "1234"
                // becomes "1234000".
                info.setProduce_time(query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) + "000"); //秒级别转毫秒时间戳
                medias.add(info);
            } while (query.moveToPrevious());
            query.close();
            return medias;
        } catch (Exception e) {
            if (query != null) {
                query.close();
            }
            return new ArrayList<>();
        }
    }

    /**
     * 从系统内容提供者中获取最新的图片数据
     *
     * @param limit  0 不分页，全表扫描
     * @return 最新的图片列表，按时间降序排列
     */
    @SuppressLint("NewApi")
    public List<MediaInfo> getRecentMediaInfo(int limit, int offset) {
        Cursor query = null;
        try {
            Bundle queryArgs = new Bundle();
            String sortOrder = "date_modified DESC";
            // A limit of 0 skips paging and scans all rows; a negative offset is raised to 0.
            if (limit != 0) {
                if (offset < 0) {
                    offset = 0;
                }
                // Before Q, paging rides on the sort order string, e.g. limit 20 and offset 40
                // give "date_modified DESC LIMIT 20 OFFSET 40"; on Q the same values go through
                // the Bundle.
                sortOrder = "date_modified DESC LIMIT " + limit + " OFFSET " + offset;
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            }

            if (APILevelUtil.isOnAndroidQ()) {
                // The Bundle form of query takes no sort order string, so the descending sort on
                // DATE_MODIFIED is carried here with the paging values.
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{ MediaStore.MediaColumns.DATE_MODIFIED });
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                query = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                                MediaStore.MediaColumns.SIZE}, queryArgs, null);
            } else {
                query = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DATE_MODIFIED,
                        MediaStore.MediaColumns.SIZE}, null, null, sortOrder);
            }

            // 检查 query 是否为 null
            if (query == null) {
                return new ArrayList<>();
            }

            if (!query.moveToNext()) {
                //query为空
                if(query!=null) {
                    query.close();
                }
                return new ArrayList<>();
            }
            List<MediaInfo> info = new ArrayList<>();
            // Unlike the album query, this walks forward, since the rows already arrive newest
            // first.
            do {
                long imgSize = query.getLong(query.getColumnIndex(MediaStore.MediaColumns.SIZE));
                if (imgSize <= 10240) {
                    continue;
                }
                MediaInfo media = new MediaInfo();
                Uri uri = getMediaUri(query);
                media.id = query.getInt(query.getColumnIndex(MediaStore.Images.Media._ID));
                if (APILevelUtil.isOnAndroidQ()) {
                    media.setUrl(uri.toString());
                } else {
                    media.setUrl(query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA)));
                }
                media.setProduce_time(query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED)) + "000"); //秒级别转毫秒时间戳
                info.add(media);
            } while (query.moveToNext());
            query.close();
            return info;
        } catch (Exception e) {
            if (query != null) {
                query.close();
            }
            return new ArrayList<>();
        }
    }

}
