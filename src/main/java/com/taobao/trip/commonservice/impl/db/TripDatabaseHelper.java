package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.commonservice.db.bean.KeyValue;
import com.taobao.trip.commonservice.db.bean.TripMessage;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;

/**
 * The app's own writable data base, trip_user.db, beside the prebuilt trip.db: key-value pairs,
 * local messages and the universities the server sends.
 */
public class TripDatabaseHelper extends OrmLiteSqliteOpenHelper {
    static final String UNIVERSITY_TABLE = "trip_university";
    private static TripDatabaseHelper instance;

    public TripDatabaseHelper(Context context) {
        super(context, "trip_user.db", null, 1);
    }

    /**
     * One helper for the process. OpenHelperManager already holds the trip.db helper and keeps
     * only one helper class, so this one is shared here and stays open.
     */
    public static synchronized TripDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new TripDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, KeyValue.class);
            TableUtils.createTableIfNotExists(connectionSource, TripMessage.class);
            database.execSQL("CREATE TABLE IF NOT EXISTS " + UNIVERSITY_TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, province TEXT, name TEXT, pinyin TEXT)");
        } catch (SQLException e) {
            UniApi.getLogger().e("TripDatabaseHelper", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}
