/*
 * Stores provinces and universities in the trip_university table of the shared trip_user.db with
 * plain SQL. batchInsertUniversityList writes the server's rows in one transaction; every select
 * goes through queryStrings, which reads the first column of each result row into a list. Reads
 * return an empty list when the helper is missing or the query fails, and selects fall back to
 * broader queries when their filter is empty.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.taobao.trip.commonservice.db.ITripProvinceUniversityManager;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provinces and their universities, kept in trip_user.db as the server sends them. Each item of
 * a batch is a map with "province", "name" and optionally "pinyin".
 */
public class TripProvinceUniversityManager implements ITripProvinceUniversityManager {
    private TripDatabaseHelper databaseHelper;

    public TripProvinceUniversityManager(Context context) {
        try {
            databaseHelper = TripDatabaseHelper.getHelper(context);
        } catch (Exception e) {
            UniApi.getLogger().e("TripProvinceUniversityManager", e);
        }
    }

    /**
     * Runs sql with bound args and collects column 0 of each row as a string; the cursor is closed
     * in finally even when the query throws, and an error mid-read returns the rows read so far.
     */
    private List<String> queryStrings(String sql, String... args) {
        List<String> result = new ArrayList<String>();
        if (databaseHelper == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = databaseHelper.getReadableDatabase().rawQuery(sql, args);
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } catch (Exception e) {
            UniApi.getLogger().e("TripProvinceUniversityManager", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public boolean batchInsertUniversityList(List list) {
        if (databaseHelper == null || list == null) {
            return false;
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // One transaction: the rows are committed together only if setTransactionSuccessful is
        // reached; an exception rolls back the whole batch.
        db.beginTransaction();
        try {
            for (Object item : list) {
                // Items that are not maps are skipped and do not fail the batch.
                if (!(item instanceof Map)) {
                    continue;
                }
                Map map = (Map) item;
                ContentValues values = new ContentValues();
                // String.valueOf turns a missing key into the text "null", not an SQL NULL.
                values.put("province", String.valueOf(map.get("province")));
                values.put("name", String.valueOf(map.get("name")));
                Object pinyin = map.get("pinyin");
                // A missing pinyin is stored as an empty string, which sorts before any letter
                // under ORDER BY pinyin.
                values.put("pinyin", pinyin == null ? "" : String.valueOf(pinyin));
                // insert returns -1 on a failed row rather than throwing, so the loop goes on.
                db.insert(TripDatabaseHelper.UNIVERSITY_TABLE, null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            UniApi.getLogger().e("TripProvinceUniversityManager", e);
            return false;
        } finally {
            // Runs on every path, committing or rolling back.
            db.endTransaction();
        }
    }

    @Override
    public List<String> selectAllProvinceList() {
        return queryStrings("SELECT DISTINCT province FROM " + TripDatabaseHelper.UNIVERSITY_TABLE + " ORDER BY province");
    }

    @Override
    public List<String> selectProvinceListBySearchKey(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            return selectAllProvinceList();
        }
        // Matches the key anywhere in the province: for key "an" the pattern is "%an%", so any
        // province containing "an" is returned.
        return queryStrings("SELECT DISTINCT province FROM " + TripDatabaseHelper.UNIVERSITY_TABLE + " WHERE province LIKE ? ORDER BY province", "%" + searchKey + "%");
    }

    @Override
    public List<String> selectUniversityListByProvince(String province) {
        if (TextUtils.isEmpty(province)) {
            // An empty province lists every university across all provinces, sorted by pinyin.
            return queryStrings("SELECT name FROM " + TripDatabaseHelper.UNIVERSITY_TABLE + " ORDER BY pinyin");
        }
        return queryStrings("SELECT name FROM " + TripDatabaseHelper.UNIVERSITY_TABLE + " WHERE province = ? ORDER BY pinyin", province);
    }

    @Override
    public List<String> selectUniversityListBySearchKey(String searchKey, String province) {
        // A null key becomes empty, so the patterns become "%%" and "%" and match every row whose
        // name or pinyin is not null.
        String key = searchKey == null ? "" : searchKey;
        if (TextUtils.isEmpty(province)) {
            // name matches anywhere but pinyin only as a prefix: key "bei" gives "%bei%" for name
            // and "bei%" for pinyin.
            return queryStrings("SELECT name FROM " + TripDatabaseHelper.UNIVERSITY_TABLE + " WHERE name LIKE ? OR pinyin LIKE ? ORDER BY pinyin", "%" + key + "%", key + "%");
        }
        // The parentheses keep the province filter applied to both LIKE tests.
        return queryStrings("SELECT name FROM " + TripDatabaseHelper.UNIVERSITY_TABLE + " WHERE province = ? AND (name LIKE ? OR pinyin LIKE ?) ORDER BY pinyin", province, "%" + key + "%", key + "%");
    }

    @Override
    public void release() {
        // Only clears this manager's reference; the shared helper stays open.
        databaseHelper = null;
    }
}
