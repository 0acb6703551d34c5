package com.taobao.trip.commonservice.impl.db.checker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import mivevan.android.uniapi.UniApi;

import java.io.File;

/**
 * Checks a copied data base file with SQLite's own integrity check.
 */
public class DatabaseIntegrityChecker {

    /**
     * True only when the file opens read-only and "PRAGMA integrity_check" answers "ok".
     */
    public static boolean checkDatabaseIntegrity(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("PRAGMA integrity_check", null);
            return cursor.moveToFirst() && "ok".equalsIgnoreCase(cursor.getString(0));
        } catch (Exception e) {
            UniApi.getLogger().e("DatabaseIntegrityChecker", e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
