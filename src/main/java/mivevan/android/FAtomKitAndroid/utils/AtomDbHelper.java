/*
 * Stores one row per network request in an SQLite table and lets callers fill, read, filter and
 * purge those rows. All static methods go through a single lazily created helper, so every call
 * shares one database opened from the application context. A row is keyed by requestId: insertLog
 * creates it with the request fields, updateResponse, updateOnWayTime and updateTag fill in the
 * remaining columns for the same id, and queryLog, queryLogs and getResponseBody read it back. A
 * schema version change drops and recreates the table, so stored logs do not survive an upgrade.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import mivevan.android.FAtomKitAndroid.bean.AtomNetworkLogBean;

import java.util.ArrayList;
import java.util.List;

public class AtomDbHelper extends SQLiteOpenHelper
{

    /**
     * Declares no columns of its own and only inherits the BaseColumns constants; the queries in
     * this class use literal column names instead.
     */
    public static class NetworkLogEntry implements BaseColumns
    {

    }

    public AtomDbHelper(Context context)
    {
        // Database file name and schema version 2; raising the version makes onUpgrade run, which
        // discards every logged row.
        super(context, "atomkit.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // Runs only when the database file is first created; table creation is a separate method
        // so onUpgrade can reuse it.
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        if (sqLiteDatabase != null)
        {
            // Dropping first is required because createTable issues a plain CREATE TABLE without
            // IF NOT EXISTS, which would fail on an existing table.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS network_log");
            onCreate(sqLiteDatabase);
        }
    }

    public void createTable(SQLiteDatabase sqLiteDatabase)
    {
        if (sqLiteDatabase != null)
        {
            // requestId is the primary key, so a second insert with the same id is rejected and
            // SQLiteDatabase.insert returns -1 instead of throwing. The tag and onWayTime columns
            // are never set by insertLog and start as NULL.
            String createSQL = "CREATE TABLE \"network_log\" (\n" +
                               "\t\"requestId\"\tTEXT,\n" +
                               "\t\"requestTime\"\tINTEGER,\n" +
                               "\t\"requestApi\"\tTEXT,\n" +
                               "\t\"requestUrl\"\tTEXT,\n" +
                               "\t\"method\"\tTEXT,\n" +
                               "\t\"requestHeader\"\tTEXT,\n" +
                               "\t\"requestBody\"\tTEXT,\n" +
                               "\t\"responseTime\"\tINTEGER,\n" +
                               "\t\"statusCode\"\tTEXT,\n" +
                               "\t\"responseHeader\"\tTEXT,\n" +
                               "\t\"responseBody\"\tTEXT,\n" +
                               "\t\"tag\"\tTEXT,\n" +
                               "\t\"onWayTime\"\tINTEGER,\n" +
                               "\tPRIMARY KEY(\"requestId\")\n" +
                               ")";
            sqLiteDatabase.execSQL(createSQL);
        }
    }


    /**
     * Process-wide helper; getHelper is synchronized, so concurrent first calls still create only
     * one instance.
     */
    private static AtomDbHelper sHelper;

    private static synchronized AtomDbHelper getHelper(Context context)
    {
        if (sHelper == null)
        {
            // Keeping the application context rather than the caller's avoids holding an Activity
            // in a static field for the life of the process.
            sHelper = new AtomDbHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    /**
     * Each call opens the database through one helper shared by all calls.
     */
    public static SQLiteDatabase openWritableDatabase(Context context)
    {
        AtomDbHelper dbHelper = getHelper(context);
        // getWritableDatabase may create or upgrade the database on first use, so the first call
        // can be slow and can throw if the file cannot be opened.
        return dbHelper.getWritableDatabase();
    }

    public static SQLiteDatabase openReadableDatabase(Context context)
    {
        AtomDbHelper dbHelper = getHelper(context);
        return dbHelper.getReadableDatabase();
    }

    /**
     * Writes the request half of a row; the response columns, tag and onWayTime stay NULL until
     * the update methods run. Returns the new row id, or -1 when db is null or the insert fails,
     * for example on a duplicate requestId.
     */
    public static long insertLog(Context appContext, String requestId, long requestTime, String requestApi, String requestUrl, String method, String requestHeader, String requestBody)
    {
        SQLiteDatabase db = openWritableDatabase(appContext);
        ContentValues values = new ContentValues();
        values.put("requestId", requestId);
        values.put("requestTime", requestTime);
        values.put("requestApi", requestApi);
        values.put("requestUrl", requestUrl);
        values.put("method", method);
        values.put("requestHeader", requestHeader);
        values.put("requestBody", requestBody);

        long newRowId = -1;

        if (db != null)
        {
            newRowId = db.insert("network_log", null, values);
        }
        return newRowId;
    }

    /**
     * Fills the response columns of the row with this requestId and returns how many rows changed:
     * 0 if no row was inserted for the id, otherwise 1, since requestId is the primary key.
     */
    public static int updateResponse(Context appContext, String requestId, long responseTime, String statusCode, String responseHeader, String responseBody, long onWayTime)
    {
        SQLiteDatabase db = openWritableDatabase(appContext);
        int count = 0;
        if (db != null)
        {
            ContentValues values = new ContentValues();
            values.put("responseTime", responseTime);
            values.put("statusCode", statusCode);
            values.put("responseHeader", responseHeader);
            values.put("responseBody", responseBody);

            // A non-positive onWayTime leaves the stored value untouched, so a value written
            // earlier by updateOnWayTime survives a later call that passes 0.
            if (onWayTime > 0)
            {
                values.put("onWayTime", onWayTime);
            }

            String selection = "requestId = ?";
            String[] selectionArgs = {requestId};

            count = db.update(
                    "network_log",
                    values,
                    selection,
                    selectionArgs);
        }
        return count;
    }

    public static int updateOnWayTime(Context appContext, String requestId, long onWayTime)
    {
        SQLiteDatabase db = openWritableDatabase(appContext);
        int count = 0;
        if (db != null)
        {
            ContentValues values = new ContentValues();
            // A non-positive onWayTime skips the update entirely and the method returns 0, because
            // an empty ContentValues would have nothing to write.
            if (onWayTime > 0)
            {
                values.put("onWayTime", onWayTime);
                String selection = "requestId = ?";
                String[] selectionArgs = {requestId};

                count = db.update(
                        "network_log",
                        values,
                        selection,
                        selectionArgs);
            }
        }
        return count;
    }

    /**
     * Returns the full row for requestId as a bean, or null when the database is unavailable or no
     * row matches; the finally block closes the cursor even on the early return.
     */
    public static AtomNetworkLogBean queryLog(Context context, String requestId)
    {
        SQLiteDatabase db = openReadableDatabase(context);
        if (db != null)
        {

            String selection = "requestId = ?";
            String[] selectionArgs = {requestId};

            Cursor cursor = db.query(
                    "network_log",   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null               // The sort order
            );
            if (cursor != null)
            {
                try
                {
                // At most one row can match because requestId is the primary key.
                if (cursor.moveToNext())
                {
                    AtomNetworkLogBean bean = new AtomNetworkLogBean();
                    bean.requestId = cursor.getString(cursor.getColumnIndexOrThrow("requestId"));
                    bean.requestTime = cursor.getLong(cursor.getColumnIndexOrThrow("requestTime"));
                    bean.requestApi = cursor.getString(cursor.getColumnIndexOrThrow("requestApi"));
                    bean.requestUrl = cursor.getString(cursor.getColumnIndexOrThrow("requestUrl"));
                    bean.method = cursor.getString(cursor.getColumnIndexOrThrow("method"));
                    bean.requestHeader = cursor.getString(cursor.getColumnIndexOrThrow("requestHeader"));
                    bean.requestBody = cursor.getString(cursor.getColumnIndexOrThrow("requestBody"));
                    // The response columns may still be NULL here if updateResponse has not yet
                    // run for this id.
                    bean.responseTime = cursor.getLong(cursor.getColumnIndexOrThrow("responseTime"));
                    bean.statusCode = cursor.getString(cursor.getColumnIndexOrThrow("statusCode"));
                    bean.responseHeader = cursor.getString(cursor.getColumnIndexOrThrow("responseHeader"));
                    bean.responseBody = cursor.getString(cursor.getColumnIndexOrThrow("responseBody"));
                    bean.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
                    bean.onWayTime = cursor.getLong(cursor.getColumnIndexOrThrow("onWayTime"));
                    return bean;
                }
                }
                finally
                {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * tag and api become exact-match SQL conditions, while key is a case-insensitive substring
     * test on requestApi applied in Java after the query. For example, tag "t", api empty and key
     * "User" give WHERE tag = ? with ["t"], and only rows whose requestApi contains "user" in any
     * case are kept. Null or empty filters are ignored.
     */
    public static List<AtomNetworkLogBean> queryLogs(Context context, String tag, String key, String api)
    {
        List<AtomNetworkLogBean> list = new ArrayList<AtomNetworkLogBean>();
        SQLiteDatabase db = openReadableDatabase(context);
        String selection = null;
        List<String> selectionArgs = new ArrayList<String>();
        if (!TextUtils.isEmpty(tag))
        {
            selection = "tag = ?";
            selectionArgs.add(tag);
        }

        if (!TextUtils.isEmpty(api))
        {
            // A condition added by tag is already present, so the api test is joined to it with
            // AND.
            if (!TextUtils.isEmpty(selection))
            {
                selection = selection + " AND requestApi = ?";
            }
            else
            {
                selection = "requestApi = ?";
            }
            selectionArgs.add(api);
        }

        // With no filter set, both selection and the argument array are null, so every row is
        // returned, newest requestTime first.
        Cursor cursor = db.query(
                "network_log",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs.size() > 0 ? selectionArgs.toArray(new String[selectionArgs.size()]) : null,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                "requestTime DESC"               // The sort order
        );

        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    String requestApi = cursor.getString(cursor.getColumnIndexOrThrow("requestApi"));
                    // When key is non-empty, rows with a null requestApi are dropped.
                    if (TextUtils.isEmpty(key) || (requestApi != null && requestApi.toLowerCase().indexOf(key.toLowerCase()) >= 0))
                    {
                        AtomNetworkLogBean bean = new AtomNetworkLogBean();
                        bean.requestId = cursor.getString(cursor.getColumnIndexOrThrow("requestId"));
                        bean.requestTime = cursor.getLong(cursor.getColumnIndexOrThrow("requestTime"));
                        bean.requestApi = cursor.getString(cursor.getColumnIndexOrThrow("requestApi"));
                        bean.requestUrl = cursor.getString(cursor.getColumnIndexOrThrow("requestUrl"));
                        bean.method = cursor.getString(cursor.getColumnIndexOrThrow("method"));
                        bean.requestHeader = cursor.getString(cursor.getColumnIndexOrThrow("requestHeader"));
                        bean.requestBody = cursor.getString(cursor.getColumnIndexOrThrow("requestBody"));
                        bean.responseTime = cursor.getLong(cursor.getColumnIndexOrThrow("responseTime"));
                        bean.statusCode = cursor.getString(cursor.getColumnIndexOrThrow("statusCode"));
                        bean.responseHeader = cursor.getString(cursor.getColumnIndexOrThrow("responseHeader"));
                        bean.responseBody = cursor.getString(cursor.getColumnIndexOrThrow("responseBody"));
                        bean.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
                        bean.onWayTime = cursor.getLong(cursor.getColumnIndexOrThrow("onWayTime"));

                        list.add(bean);
                    }
                }
            }
            catch (Throwable tr)
            {
                // Read errors are printed and swallowed, so the caller receives whatever rows were
                // collected before the failure.
                tr.printStackTrace();
            }
            finally
            {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Reads only responseBody for one requestId; returns null when no row matches, the column is
     * NULL, or any error occurs while reading.
     */
    public static String getResponseBody(Context appContext, String requestId)
    {
        SQLiteDatabase db = openReadableDatabase(appContext);
        if (db != null)
        {

            String selection = "requestId = ?";
            String[] selectionArgs = {requestId};

            Cursor cursor = db.query(
                    "network_log",   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    selection,              // The columns for the WHERE clause
                    selectionArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null               // The sort order
            );
            try
            {
                if (cursor != null)
                {
                    if (cursor.moveToNext())
                    {
                        return cursor.getString(cursor.getColumnIndexOrThrow("responseBody"));
                    }
                }
            }
            catch (Throwable e)
            {

            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Sets the tag of the matching row; the update count is discarded, so callers cannot tell
     * whether a row existed.
     */
    public static void updateTag(Context appContext, String requestId, String tag)
    {
        SQLiteDatabase db = openWritableDatabase(appContext);
        if (db != null)
        {
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            String selection = "requestId = ?";
            String[] selectionArgs = {requestId};

            db.update(
                    "network_log",
                    values,
                    selection,
                    selectionArgs);
        }
    }

    /**
     * A null where clause deletes every row; the result is the number of rows removed, or 0 when
     * the database is unavailable.
     */
    public static int deleteAll(Context context)
    {
        SQLiteDatabase db = openWritableDatabase(context);
        if (db != null)
        {
            // Define 'where' part of query.
            String selection = null;
            // Specify arguments in placeholder order.
            String[] selectionArgs = null;
            // Issue SQL statement.
            return db.delete("network_log", selection, selectionArgs);
        }
        return 0;
    }

    /**
     * Removes rows whose requestTime is more than 3,600,000 ms before now, which only matches an
     * hour if requestTime holds epoch milliseconds. With now at 10,000,000 the cutoff is
     * 6,400,000: a row at 6,399,999 is deleted and one at 6,400,000 stays. The cutoff is bound as
     * text, and the column's INTEGER affinity makes SQLite compare it as a number.
     */
    public static int deleteExpired(Context context)
    {
        SQLiteDatabase db = openWritableDatabase(context);
        if (db != null)
        {
            // Define 'where' part of query.
            String selection = "requestTime < ?";
            // Specify arguments in placeholder order: entries older than one hour.
            String[] selectionArgs = { String.valueOf(System.currentTimeMillis() - 3600000L)};
            // Issue SQL statement.
            return db.delete("network_log", selection, selectionArgs);
        }
        return 0;
    }
}
