/*
 * Creates and upgrades a SQLite database using table, index and upgrade statements that the caller
 * supplies. onCreate runs the table SQL, then the index SQL, then sets full auto-vacuum. onUpgrade
 * runs the upgrade SQL and then calls onCreate again. Each callback first checks a static hook
 * and, if one is set, hands the call to it instead of running its own body.
 */
package com.pellalix.tools.logger.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * When this is non-null, each overridden callback passes its method descriptor and arguments
     * here and skips its own SQL.
     */
    public static transient volatile IpChange $ipChange;
    private String createIndexSql;
    private String createTableSql;
    private String upgradeSql;

    static {
        ReportUtil.a(-2031545971);
    }

    /**
     * Only stores the three SQL strings; nothing runs until SQLiteOpenHelper opens the database
     * and calls onCreate or onUpgrade.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version, String createTableSql, String upgradeSql, String createIndexSql) {
        super(context, name, cursorFactory, version);
        this.createTableSql = createTableSql;
        this.upgradeSql = upgradeSql;
        this.createIndexSql = createIndexSql;
    }

    // Instant-patch hook for super calls; this class forwards none, so every lookup fails.
    public static Object ipc$super(DBHelper helper, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/pellalix/tools/logger/cache/db/DBHelper"));
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The table must exist before the index statement that targets it can run.
            db.execSQL(this.createTableSql);
            db.execSQL(this.createIndexSql);
            db.execSQL("PRAGMA auto_vacuum = FULL");
            return;
        }
        ipChange.ipc$dispatch("onCreate.(Landroid/database/sqlite/SQLiteDatabase;)V", new Object[]{this, db});
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The same upgradeSql runs for any version jump, such as 1 to 3, because oldVersion
            // and newVersion are not read here. The following onCreate then reruns the table and
            // index SQL against whatever upgradeSql leaves behind.
            db.execSQL(this.upgradeSql);
            onCreate(db);
            return;
        }
        // The two int versions are boxed so they fit the Object array the hook takes.
        ipChange.ipc$dispatch("onUpgrade.(Landroid/database/sqlite/SQLiteDatabase;II)V", new Object[]{this, db, new Integer(oldVersion), new Integer(newVersion)});
    }
}
