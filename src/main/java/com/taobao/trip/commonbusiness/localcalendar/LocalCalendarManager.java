/*
 * Sends every read and write for local calendar events through the ContentResolver to the
 * provider's events URI, from one process-wide instance, and never opens the database directly.
 * Saving maps a fastjson object onto the table columns key by key, and deletes and queries filter
 * by event_id, title or url. The static converter turns the first row of a returned cursor back
 * into a JSON object with the same keys that saving reads.
 */
package com.taobao.trip.commonbusiness.localcalendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;

public class LocalCalendarManager {
    private static LocalCalendarManager instance;
    private final Context context;

    private LocalCalendarManager(Context context) {
        // Keeps the application context, which outlives any Activity passed in, because the single
        // instance lives for the whole process.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so two threads cannot both see null and build two instances. Only the first
     * caller's context is kept, and later ones are ignored.
     */
    public static synchronized LocalCalendarManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalCalendarManager(context);
        }
        return instance;
    }

    // 保存日程
    public void saveCalendarEvent(JSONObject calendarEvent) {
        ContentValues values = new ContentValues();
        // fastjson's getLong returns a boxed Long, so a missing key gives null and the column is
        // stored as NULL instead of throwing.
        values.put(LocalCalendarDBHelper.COLUMN_EVENT_ID, calendarEvent.getLong("event_id"));
        values.put(LocalCalendarDBHelper.COLUMN_TITLE, calendarEvent.getString("title"));
        values.put(LocalCalendarDBHelper.COLUMN_URL, calendarEvent.getString("url"));
        // Start and end times are put as strings. With the INTEGER affinity of these columns,
        // SQLite stores numeric text as an integer, and cursorToJSONObject reads it back with
        // getLong.
        values.put(LocalCalendarDBHelper.COLUMN_START_TIME, calendarEvent.getString("start_time"));
        values.put(LocalCalendarDBHelper.COLUMN_END_TIME, calendarEvent.getString("end_time"));
        values.put(LocalCalendarDBHelper.COLUMN_LOCATION, calendarEvent.getString("location"));
        values.put(LocalCalendarDBHelper.COLUMN_NOTE, calendarEvent.getString("note"));
        // Boolean.TRUE.equals also covers a missing or null value. For example, {"all_day": true}
        // stores 1, while false or an absent key stores 0.
        values.put(LocalCalendarDBHelper.COLUMN_ALL_DAY, Boolean.TRUE.equals(calendarEvent.getBoolean("all_day")) ? 1 : 0);
        values.put(LocalCalendarDBHelper.COLUMN_RRULE, calendarEvent.getString("rrule"));
        context.getContentResolver().insert(LocalCalendarProvider.CONTENT_URI, values);
    }

    public int deleteCalendarEvent(long eventId) {
        // Matches the event_id column, not _id, so every row sharing that id is removed. Returns
        // the number of deleted rows, which is 0 when none match.
        return context.getContentResolver().delete(LocalCalendarProvider.CONTENT_URI, LocalCalendarDBHelper.COLUMN_EVENT_ID + " = ?", new String[]{String.valueOf(eventId)});
    }

    public Cursor queryCalendarEventByTitle(String title) {
        // Exact, case-sensitive equality on title, with a null projection so all columns come
        // back. The caller owns the cursor and must close it.
        return context.getContentResolver().query(LocalCalendarProvider.CONTENT_URI, null, LocalCalendarDBHelper.COLUMN_TITLE + " = ?", new String[]{title}, null);
    }

    public Cursor queryCalendarEventByUrl(String url) {
        return context.getContentResolver().query(LocalCalendarProvider.CONTENT_URI, null, LocalCalendarDBHelper.COLUMN_URL + " = ?", new String[]{url}, null);
    }

    // 将Cursor转换为JSONObject
    public static JSONObject cursorToJSONObject(Cursor cursor) {
        // Reads only the first row. A null or empty cursor gives null, and any further matches are
        // ignored. The cursor is moved but not closed.
        if (cursor != null && cursor.moveToFirst()) {
            JSONObject eventJSON = new JSONObject();

            // 动态添加EVENT_ID字段
            int eventIdIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_EVENT_ID);
            // getColumnIndex returns -1 for a column left out of the projection, so each key is
            // added only when its column was selected.
            if (eventIdIndex >= 0) { // 检查索引是否有效
                eventJSON.put("event_id", cursor.getLong(eventIdIndex));
            }

            // 动态添加TITLE字段
            int titleIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_TITLE);
            if (titleIndex >= 0) {
                eventJSON.put("title", cursor.getString(titleIndex));
            }

            // 动态添加URL字段
            int urlIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_URL);
            if (urlIndex >= 0) {
                eventJSON.put("url", cursor.getString(urlIndex));
            }

            // 动态添加START_TIME字段
            int startTimeIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_START_TIME);
            if (startTimeIndex >= 0) {
                eventJSON.put("start_time", cursor.getLong(startTimeIndex));
            }

            // 动态添加END_TIME字段
            int endTimeIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_END_TIME);
            if (endTimeIndex >= 0) {
                eventJSON.put("end_time", cursor.getLong(endTimeIndex));
            }

            // 动态添加LOCATION字段
            int locationIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_LOCATION);
            if (locationIndex >= 0) {
                eventJSON.put("location", cursor.getString(locationIndex));
            }

            // 动态添加NOTE字段
            int noteIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_NOTE);
            if (noteIndex >= 0) {
                eventJSON.put("note", cursor.getString(noteIndex));
            }

            // 动态添加ALL_DAY字段
            int allDayIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_ALL_DAY);
            if (allDayIndex >= 0) {
                // Only a stored 1 maps to true, and any other value gives false.
                eventJSON.put("all_day", cursor.getInt(allDayIndex) == 1);
            }

            // 动态添加RRULE字段
            int rruleIndex = cursor.getColumnIndex(LocalCalendarDBHelper.COLUMN_RRULE);
            if (rruleIndex >= 0) {
                eventJSON.put("rrule", cursor.getString(rruleIndex));
            }

            return eventJSON;
        }
        return null;
    }
}
