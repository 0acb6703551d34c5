/*
 * Keeps block events in one SQLite table, block_info_log, in atom_performance_kit.db, and reads
 * them back as BlockInfoBean objects. The static entry points share one lazily built helper, and
 * opening it through getWritableDb or getReadableDb runs onCreate on first use. When an older
 * schema version is found, onUpgrade drops and recreates the table. insertBlockLog writes one row
 * under a unique key from nextRowKey, queryBlockLogs returns all rows ordered by startTime
 * descending, and clearBlockLogs deletes them. Most methods first hand the call to $ipChange when
 * it is set.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomPerformance.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceDbHelper extends SQLiteOpenHelper {
    public static transient volatile IpChange $ipChange = null;
    public static final String DATABASE_NAME = "atom_performance_kit.db";
    /**
     * The constructor passes the literal 5 rather than this constant, so raising the schema
     * version needs both changed, and a higher version drops all stored rows on upgrade.
     */
    public static final int DATABASE_VERSION = 5;

    /**
     * One row as read by queryBlockLogs; every field is a string, including usedTime, which
     * insertBlockLog stores from a long.
     */
    public static class BlockInfoBean {
        public static transient volatile IpChange $ipChange;
        public String message;
        public String method;
        public String page;
        public String stack;
        public String startTime;
        public String usedTime;

        static {
            ReportUtil.trackClass(-389596799);
        }

        @Override
        public String toString() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && (ipChange instanceof IpChange)) {
                return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
            }
            // Renders a multi-line entry: start time, message, method, page and cost each on its
            // own line, with the stack last.
            return "startTime: " + this.startTime + "\n" + this.message + "\nmethod: " + this.method + "\npageName: " + this.page + "\ncostTime: " + this.usedTime + "\n" + this.stack;
        }
    }

    static {
        ReportUtil.trackClass(1052038042);
    }

    public PerformanceDbHelper(Context context) {
        super(context, DATABASE_NAME, (SQLiteDatabase.CursorFactory) null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onCreate.(Landroid/database/sqlite/SQLiteDatabase;)V", new Object[]{this, db});
        } else {
            createTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onUpgrade.(Landroid/database/sqlite/SQLiteDatabase;II)V", new Object[]{this, db, new Integer(oldVersion), new Integer(newVersion)});
        } else if (db != null) {
            // Upgrading drops and recreates the table, so all stored logs are lost and no rows are
            // carried over.
            sqlDropAndRecreate(db);
        }
    }

    private void sqlDropAndRecreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS block_info_log");
        // Calls onCreate rather than createTable directly, so the $ipChange check there still
        // applies.
        onCreate(db);
    }

    public static int clearBlockLogs(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(Landroid/content/Context;)I", new Object[]{context})).intValue();
        }
        SQLiteDatabase writableDb = getWritableDb(context);
        if (writableDb == null) {
            return 0;
        }
        // A null where clause deletes every row of the table; with no database the method returns
        // 0 without touching anything.
        return writableDb.delete("block_info_log", null, null);
    }

    public void createTable(SQLiteDatabase db) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/database/sqlite/SQLiteDatabase;)V", new Object[]{this, db});
        } else if (db != null) {
            // timeStamp is the primary key. If two rows share a key, insert() returns -1 for the
            // second one, and that row is not stored.
            db.execSQL("CREATE TABLE \"block_info_log\" (\n\t\"timeStamp\"\tTEXT,\n\t\"startTime\"\tTEXT,\n\t\"method\"\tTEXT,\n\t\"message\"\tTEXT,\n\t\"page\"\tTEXT,\n\t\"usedTime\"\tTEXT,\n\t\"stack\"\tINTEGER,\n\tPRIMARY KEY(\"timeStamp\")\n)");
        }
    }

    public static SQLiteDatabase getWritableDb(Context context) {
        IpChange ipChange = $ipChange;
        // All calls share one helper. Opening the file creates it or upgrades it on first use.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? getSharedHelper(context).getWritableDatabase() : (SQLiteDatabase) ipChange.ipc$dispatch("b.(Landroid/content/Context;)Landroid/database/sqlite/SQLiteDatabase;", new Object[]{context});
    }

    /**
     * One helper for the whole process, built on first use while getSharedHelper holds the class
     * lock.
     */
    private static PerformanceDbHelper sSharedHelper;
    /**
     * Last key handed out by nextRowKey; keys only ever grow from it.
     */
    private static long sLastRowKey;

    private static synchronized PerformanceDbHelper getSharedHelper(Context context) {
        if (sSharedHelper == null) {
            // The application context lives as long as the process, so the shared helper holds no
            // shorter-lived context; the given context is used only when that is null.
            Context appContext = context.getApplicationContext();
            sSharedHelper = new PerformanceDbHelper(appContext != null ? appContext : context);
        }
        return sSharedHelper;
    }

    private static synchronized long nextRowKey() {
        // Example: two calls at clock time 1000 give 1000 and 1001, a third call still at 1000
        // gives 1002, and if the clock then reads 990 the result is 1003. The method is
        // synchronized so concurrent inserts never receive the same key.
        long now = System.currentTimeMillis();
        if (now <= sLastRowKey) {
            now = sLastRowKey + 1;
        }
        sLastRowKey = now;
        return now;
    }

    public static SQLiteDatabase getReadableDb(Context context) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? getSharedHelper(context).getReadableDatabase() : (SQLiteDatabase) ipChange.ipc$dispatch("c.(Landroid/content/Context;)Landroid/database/sqlite/SQLiteDatabase;", new Object[]{context});
    }

    public static long insertBlockLog(Context context, String startTime, String message, String method, String stack, String page, long usedTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;J)J", new Object[]{context, startTime, message, method, stack, page, new Long(usedTime)})).longValue();
        }
        // Stays -1 when no database is available, and insert() itself returns -1 on failure.
        long rowId = -1;
        SQLiteDatabase writableDb = getWritableDb(context);
        ContentValues contentValues = new ContentValues();
        // The row key is the insert time in milliseconds, moved forward when needed to stay unique,
        // separate from the startTime passed in.
        contentValues.put("timeStamp", Long.valueOf(nextRowKey()));
        contentValues.put("startTime", startTime);
        contentValues.put("message", message);
        contentValues.put("method", method);
        contentValues.put("page", page);
        // The column is TEXT, so SQLite stores this number as its decimal text, which is why
        // queryBlockLogs reads it back with getString.
        contentValues.put("usedTime", Long.valueOf(usedTime));
        contentValues.put("stack", stack);
        if (writableDb != null) {
            rowId = writableDb.insert("block_info_log", null, contentValues);
        }
        String spm = UniApi.getUserTracker().getTrackContext().getSpmCnt();
        String spmAB = null;
        // spmAB keeps the first two dot-separated segments of the current spm
        if (!TextUtils.isEmpty(spm)) {
            String[] split = spm.split("\\.");
            // The split argument is a regex, so the dot is escaped; an spm of a.b.c.d gives a.b,
            // while one with no dot leaves spmAB null.
            if (split.length > 1) {
                spmAB = split[0] + "." + split[1];
            }
        }
        // report payload; built but not sent anywhere
        Map hashMap = new HashMap();
        hashMap.put("timestamp", startTime);
        hashMap.put("stack", stack);
        hashMap.put("name", method);
        hashMap.put("page", page);
        hashMap.put("costTime", String.valueOf(usedTime));
        hashMap.put("bundle", "test");
        hashMap.put("deviceInfo", "Android");
        hashMap.put("spmAB", spmAB);
        return rowId;
    }

    public static List<BlockInfoBean> queryBlockLogs(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("d.(Landroid/content/Context;)Ljava/util/List;", new Object[]{context});
        }
        ArrayList blockInfos = new ArrayList();
        SQLiteDatabase readableDb = getReadableDb(context);
        new ArrayList();
        // startTime is a TEXT column, so ordering is by string comparison: values with the same
        // digit count come out newest first, but 999 sorts ahead of 1000.
        Cursor cursor = readableDb.query("block_info_log", null, null, null, null, null, "startTime DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    BlockInfoBean blockInfoBean = new BlockInfoBean();
                    blockInfoBean.startTime = cursor.getString(cursor.getColumnIndexOrThrow("startTime"));
                    blockInfoBean.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                    blockInfoBean.usedTime = cursor.getString(cursor.getColumnIndexOrThrow("usedTime"));
                    blockInfoBean.method = cursor.getString(cursor.getColumnIndexOrThrow("method"));
                    blockInfoBean.page = cursor.getString(cursor.getColumnIndexOrThrow("page"));
                    blockInfoBean.stack = cursor.getString(cursor.getColumnIndexOrThrow("stack"));
                    blockInfos.add(blockInfoBean);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return blockInfos;
    }

    // Hot-patch entry for super calls; no super method is patchable here, so every lookup fails
    public static Object ipc$super(PerformanceDbHelper helper, String methodSignature, Object... args) {
        try {
            methodSignature.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodSignature, Integer.valueOf(methodSignature.hashCode()), "mivevan/android/FAtomKitAndroid/plugins/AtomPerformance/util/PerformanceDbHelper"));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown unchanged without a
     * throws clause for checked types. The RuntimeException return type only lets callers write
     * throw rethrow(t), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Inherits the _ID and _COUNT column-name constants from BaseColumns and declares no table
     * columns of its own.
     */
    public static class BlockLogEntry implements BaseColumns {
        public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.trackClass(1422537617);
            ReportUtil.trackClass(-600556498);
        }
    }
}
