/*
 * Implements TableOperate for the sync_dispatch table on one writable database opened in the
 * constructor. Each call passes straight through to SQLiteDatabase with the table name filled in.
 * The static createTable and dropTable work on a database supplied by the caller, such as the one
 * handed to onCreate, and they log and then rethrow SQL errors.
 */
package com.alipay.mobile.rome.syncservice.sync.db.mgr.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.mobile.rome.syncservice.sync.db.mgr.TableOperate;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

public class SyncTable implements TableOperate {
	private static final String	LOGTAG			   = "sync_service_SyncTable";

	private static final String	TABLE_NAME		   = "sync_dispatch";

	private static final String	CREATE_SQL		   = "CREATE TABLE IF NOT EXISTS `" + TABLE_NAME + "` ("
														 + " `userId` VARCHAR , `biz` VARCHAR , `sKey` VARCHAR ," + " `pf` VARCHAR , `hm` VARCHAR ,"
														 + " `md` VARCHAR , `sendNum` INTEGER ,  `localTime` BIGINT ," + " `reserv1` VARCHAR,"
														 + " `reserv2` VARCHAR," + " `id` INTEGER PRIMARY KEY AUTOINCREMENT );";

	/**
	 * The unique index lets each (userId, biz, sKey) combination occur at most once, so a repeated
	 * insert fails.
	 */
	private static final String	INDEX_SQL1		   = "CREATE UNIQUE INDEX IF NOT EXISTS `sync_dispatch_idx" 
	                                                 + "` ON `" + TABLE_NAME + "` ( `userId`, `biz`, `sKey`)";
	private SQLiteDatabase		database;

	public SyncTable(SQLiteOpenHelper openHelper) {
		try {
			// Opening may create the file and run the helper's onCreate. A failure is logged and
			// rethrown, so no SyncTable is built.
			this.database = openHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			LogUtilSync.e(LOGTAG, "SyncTable:[ SQLiteException=" + e + " ]");
			throw e;
		}
	}

	public static void createTable(SQLiteDatabase db) {
		try {
			db.execSQL(CREATE_SQL);
			// The index needs the table, so it is created second, and IF NOT EXISTS lets both
			// statements run again without error.
			db.execSQL(INDEX_SQL1);
		} catch (SQLException e) {
			LogUtilSync.e(LOGTAG, "excuteCreateTable:[ SQLException=" + e + " ]");
			throw e;
		}
	}

	public static void dropTable(SQLiteDatabase db) {
		try {
			db.execSQL("drop table if exists " + TABLE_NAME);
		} catch (SQLException e) {
			LogUtilSync.e(LOGTAG, "dropTable:[ SQLException=" + e + " ]");
			throw e;
		}
	}

	@Override
	public int delete(String whereClause, String[] whereArgs) {
		return database.delete(TABLE_NAME, whereClause, whereArgs);
	}

	@Override
	public void execSQL(String sql) {
		// Statements run here take no bound arguments, so every value must already be in the SQL
		// text.
		this.database.execSQL(sql);
	}

	@Override
	public long insert(ContentValues values) {
		return database.insertOrThrow(TABLE_NAME, null, values);
	}

	@Override
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return database.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}

	@Override
	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(TABLE_NAME, values, whereClause, whereArgs);
	}

	public static String getTableName() {
		return TABLE_NAME;
	}

}
