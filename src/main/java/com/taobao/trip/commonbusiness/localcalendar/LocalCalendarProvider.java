/*
 * Exposes the calendar_events table through a ContentProvider under one authority, with two URI
 * forms: the events collection and events/<number>. The UriMatcher code decides whether the
 * caller's selection is used or an event_id filter is built from the last path segment. The
 * database opens lazily through the helper on the first call. Insert, delete and update post
 * change notifications, and query cursors register for notifications on their own URI.
 */
package com.taobao.trip.commonbusiness.localcalendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LocalCalendarProvider extends ContentProvider {
    private LocalCalendarDBHelper dbHelper;

    private static final String AUTHORITY = "com.taobao.trip.provider.localcalendar";

    /**
     * Match codes returned by uriMatcher. Any other URI yields NO_MATCH (-1), and the switches
     * below then throw IllegalArgumentException.
     */
    private static final int EVENTS = 1;
    private static final int EVENT_ID = 2;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, "events", EVENTS);  // 查询所有事件
        // # matches digits only, so events/abc is not matched. The number is compared with the
        // event_id column, not with the row _id.
        uriMatcher.addURI(AUTHORITY, "events/#", EVENT_ID);  // 按 ID 查询某个事件
    }

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/events");

    @Override
    public boolean onCreate() {
        // Only builds the helper. The database file is opened, and created through the helper's
        // onCreate, on the first getReadableDatabase or getWritableDatabase call.
        dbHelper = new LocalCalendarDBHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;

        switch (uriMatcher.match(uri)) {
            case EVENTS:
                cursor = db.query(LocalCalendarDBHelper.TABLE_CALENDAR_EVENTS, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case EVENT_ID:
                // Any selection and selectionArgs passed with an events/# URI are ignored, and the
                // path number alone filters by event_id.
                cursor = db.query(LocalCalendarDBHelper.TABLE_CALENDAR_EVENTS, projection, LocalCalendarDBHelper.COLUMN_EVENT_ID + "=?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (getContext() != null) {
            // Ties the cursor to this URI, so a later notifyChange on it marks the cursor's
            // content as changed for its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case EVENTS:
                return "vnd.android.cursor.dir/vnd.mivevan.calendar";
            case EVENT_ID:
                return "vnd.android.cursor.item/vnd.mivevan.calendar";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The URI is not matched here, so any URI routed to this provider inserts into the same
        // table.
        long id = db.insert(LocalCalendarDBHelper.TABLE_CALENDAR_EVENTS, null, values);
        if (id > 0) {
            // SQLiteDatabase.insert returns -1 on failure, so only a written row gets a URI and a
            // notification. For example, row id 5 yields .../events/5.
            Uri resultUri = ContentUris.withAppendedId(CONTENT_URI, id);
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(resultUri, null);
            }
            return resultUri;
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted;

        switch (uriMatcher.match(uri)) {
            case EVENTS:
                // A null selection deletes every row in the table.
                rowsDeleted = db.delete(LocalCalendarDBHelper.TABLE_CALENDAR_EVENTS, selection, selectionArgs);
                break;
            case EVENT_ID:
                rowsDeleted = db.delete(LocalCalendarDBHelper.TABLE_CALENDAR_EVENTS, LocalCalendarDBHelper.COLUMN_EVENT_ID + "=?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // 删除成功后，通知数据变化
        if (getContext() != null) {
            // The notification is sent even when rowsDeleted is 0.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated;

        switch (uriMatcher.match(uri)) {
            case EVENTS:
                // Only the columns present in values are changed. Rows are chosen by the caller's
                // selection, and all rows are changed when it is null.
                rowsUpdated = db.update(LocalCalendarDBHelper.TABLE_CALENDAR_EVENTS, values, selection, selectionArgs);
                break;
            case EVENT_ID:
                rowsUpdated = db.update(LocalCalendarDBHelper.TABLE_CALENDAR_EVENTS, values, LocalCalendarDBHelper.COLUMN_EVENT_ID + "=?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // 更新成功后，通知数据变化
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }
}
