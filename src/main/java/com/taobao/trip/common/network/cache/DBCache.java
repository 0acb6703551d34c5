/*
 * Stores string values under string keys in a SQLite table kept in a file in the app's cache
 * directory, stamping each row with its write time so reads can reject old entries. Every public
 * method is synchronized and opens its own connection, then closes it when done, so no connection
 * is held between calls. The table is created only when the database file is missing. Errors are
 * logged and swallowed: `set` and `clear` then do nothing, and `get` returns null.
 */
package com.taobao.trip.common.network.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**基于SQLite的键值缓存
 *
 */
public class DBCache {


    private Context context = null;
    private String dbPath = null;

    public DBCache(Context context) {
        this.context = context;
        // The path is computed once here, and every open and create call reuses it.
        this.dbPath = this.context.getCacheDir().getAbsolutePath() + "/dbcache.db";
    }

    /**
     * 获取缓存
     */
    public synchronized String get(String cacheKey) {
        // A timeout of 0 skips the age check, so any stored row for the key is returned.
        return get(cacheKey, 0);
    }

    /**
     * 更新缓存
     */
    public synchronized void set(String cacheKey, String cacheValue) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String[] keyValus = {cacheKey};
        String[] columns = new String[]{"objectkey", "objectvalue"};
        String whereClause = "objectkey=?";
        try {
            db = openWriteDatabase();
            // The lookup and the write commit together; if anything throws before
            // `setTransactionSuccessful`, `endTransaction` in the finally block rolls the write
            // back.
            db.beginTransaction();
            cursor = db.query("cache", columns, whereClause, keyValus, null, null,
                    null);
            // An existing key is updated in place and gets a fresh `inserttime`, so a timed `get`
            // measures age from the latest write, not the first; the update touches every row with
            // that key.
            if (cursor.moveToFirst()) {
                cursor.close();
                db.execSQL(
                        "update cache set objectvalue =?,inserttime=datetime('now') where objectkey=? ",
                        new String[]{cacheValue, cacheKey});
            } else {
                cursor.close();
                db.execSQL(
                        "insert into cache (objectkey,objectvalue,inserttime)values(?,?,datetime('now')) ",
                        new String[]{cacheKey, cacheValue});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Failures reach only the log, and the caller gets no signal that the value was not
            // stored.
            Log.w("StackTrace", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                // `endTransaction` has to run before `close`, because it is what commits or rolls
                // back the transaction opened above.
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 获取缓存
     *
     * @param timeout  单位：秒/s
     */
    public synchronized String get(String cacheKey, long timeout) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String[] values = null;
        String props = "objectvalue";
        String sql = "objectkey=? ";
        if (timeout > 0) {
            // Age is measured in whole seconds. With `timeout` 60, a row written 60 seconds ago is
            // returned and one written 61 seconds ago is not. Because `timeout` is a long, the
            // concatenated text is only digits.
            sql = "objectkey=? and (strftime('%s','now') - strftime('%s',inserttime))<=" + timeout;
        }
        try {
            db = openReadDatabase();
            cursor = db.query("cache", new String[]{props}, sql,
                    new String[]{cacheKey}, null, null, null);
            // The `break` makes this run at most once, so only the first matching row is read.
            while (cursor.moveToFirst()) {
                values = new String[1];
                values[0] = cursor.getString(0);
                break;
            }
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Returns null when no row matches, when the row is older than the timeout, or when an
        // error was logged.
        return values != null ? values[0] : null;
    }


    /**
     * 清空数据库
     */
    public synchronized void clear() {
        deleteAll();
    }

    private void createTable() {
        // `CREATE_IF_NECESSARY` creates the file, and `IF NOT EXISTS` keeps this harmless if the
        // table already exists.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(this.dbPath, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);

        db.execSQL("CREATE TABLE IF NOT EXISTS cache (objectkey VARCHAR,objectvalue VARCHAR ,inserttime  TIMESTAMP default (datetime('now', 'unixepoch','localtime')) );");
        db.close();

    }

    private SQLiteDatabase openReadDatabase() {
        SQLiteDatabase db = null;
        File dbFile = new File(this.dbPath);
        if (!dbFile.exists()) {
            createTable();
        }
        // Reads open a read-only connection.
        db = SQLiteDatabase.openDatabase(this.dbPath, null,
                SQLiteDatabase.OPEN_READONLY);

        return db;
    }

    private SQLiteDatabase openWriteDatabase() {
        SQLiteDatabase db = null;
        File dbfile = new File(this.dbPath);

        if (!dbfile.exists()) {
            createTable();

        }

        db = SQLiteDatabase.openDatabase(this.dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);

        return db;
    }


    /**
     * 直接删除。
     */
    private void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = openWriteDatabase();
            // A null where-clause deletes every row but keeps the table.
            db.delete("cache",
                    null, null);
        } catch (Exception ex) {
            Log.w("StackTrace", ex);
        } finally {
            if (db != null)
                db.close();
        }
    }

}
