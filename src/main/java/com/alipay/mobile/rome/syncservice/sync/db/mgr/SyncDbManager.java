/*
 * Opens sync_dispatch.db at version 1 through one shared SQLiteOpenHelper and hands out table
 * accessors on it. getInstance must run before getSyncTableInstance, which builds each SyncTable
 * from the stored instance. The first writable open calls onCreate, which builds the table and its
 * index.
 */
package com.alipay.mobile.rome.syncservice.sync.db.mgr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alipay.mobile.rome.syncservice.sync.db.mgr.table.SyncTable;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

public class SyncDbManager extends SQLiteOpenHelper {
	private static final String								LOGTAG	 = "sync_service_SyncDbManager";
	private static final String								DB_NAME = "sync_dispatch.db";

	private static final int								DB_VERSION = 1;
	private static volatile SyncDbManager					instance;

	private SyncDbManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static synchronized SyncDbManager getInstance(Context context) {
		LogUtilSync.d(LOGTAG, "getInstance: ");
		if (instance == null) {
			// The context from the first call is kept, and contexts passed on later calls are
			// ignored.
			instance = new SyncDbManager(context, DB_NAME, null, DB_VERSION);
		}
		return instance;
	}

	public TableOperate getSyncTableInstance() {
		return new SyncTable(instance);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		LogUtilSync.d(LOGTAG, "onCreate: ");
		SyncTable.createTable(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the call; the schema is not changed when the version rises.
		LogUtilSync.w(LOGTAG, "onUpgrade: ");
	}
}
