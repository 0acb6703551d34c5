/*
 * Defines the SQLite schema for a single table of local calendar events and creates or rebuilds it
 * through the SQLiteOpenHelper callbacks. The manager and the provider build their ContentValues,
 * selections and cursor lookups from the column name constants here, so renaming one changes every
 * query that uses it.
 */
package com.taobao.trip.commonbusiness.localcalendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalCalendarDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "local_calendar.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing database, and
     * onUpgrade drops the table with every saved event.
     */
    private static final int DATABASE_VERSION = 1;

    // 表格名称
    public static final String TABLE_CALENDAR_EVENTS = "calendar_events";

    // 字段名称
    public static final String COLUMN_ID = "_id";
    /**
     * Holds the caller's own event id, kept apart from the autoincrement _id. The schema has no
     * UNIQUE constraint on it, so the same event_id can be stored in more than one row.
     */
    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_NOTE = "note";
    public static final String COLUMN_ALL_DAY = "all_day";
    public static final String COLUMN_RRULE = "rrule";

    // 创建表格的 SQL 语句
    private static final String CREATE_TABLE_CALENDAR_EVENTS =
            "CREATE TABLE " + TABLE_CALENDAR_EVENTS + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_EVENT_ID + " INTEGER, " +
                    COLUMN_TITLE + " TEXT, " +
                    COLUMN_URL + " TEXT, " +
                    COLUMN_START_TIME + " INTEGER, " +
                    COLUMN_END_TIME + " INTEGER, " +
                    COLUMN_LOCATION + " TEXT, " +
                    COLUMN_NOTE + " TEXT, " +
                    COLUMN_ALL_DAY + " INTEGER, " +  // All_day 字段存储为 0 或 1
                    COLUMN_RRULE + " TEXT)";

    public LocalCalendarDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CALENDAR_EVENTS);  // 创建表格
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop must run before onCreate, because its CREATE TABLE has no IF NOT EXISTS and
        // fails while the old table is still there.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALENDAR_EVENTS);  // 删除旧表格
        onCreate(db);  // 创建新表格
    }
}
