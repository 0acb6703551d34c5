// Replacement for the sync service's table access interface that SyncTable implements.
package com.alipay.mobile.rome.syncservice.sync.db.mgr;

import android.content.ContentValues;
import android.database.Cursor;

public interface TableOperate {

    int delete(String whereClause, String[] whereArgs);

    void execSQL(String sql);

    long insert(ContentValues values);

    Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    Cursor rawQuery(String sql, String[] selectionArgs);

    int update(ContentValues values, String whereClause, String[] whereArgs);
}
