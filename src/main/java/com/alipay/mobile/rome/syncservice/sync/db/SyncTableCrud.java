/*
 * Reads and writes rows of the sync_dispatch table through one lazily created singleton that holds
 * the TableOperate obtained from SyncDbManager. Callers get the instance with getInstance, then
 * insert messages, look them up by owner and business or by id, bump a row's send count and delete
 * it. Every instance method is synchronized on the singleton, so operations run one at a time.
 * Rows map to and from SyncMsgDbModel through a pair of converters, and the reading side keeps a
 * shared column-index cache.
 */
package com.alipay.mobile.rome.syncservice.sync.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alipay.mobile.rome.syncservice.sync.db.mgr.SyncDbManager;
import com.alipay.mobile.rome.syncservice.sync.db.mgr.TableOperate;
import com.alipay.mobile.rome.syncservice.sync.db.mgr.table.SyncTable;
import com.alipay.mobile.rome.syncservice.sync.model.SyncMsgDbModel;
import com.alipay.mobile.rome.syncservice.util.AppContextHelper;
import com.alipay.mobile.rome.syncservice.util.LogUtilSync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  sync_dispatch 表操作类
 *  
 */
public class SyncTableCrud {
	private static final String									LOGTAG			 = "sync_service_SyncTableCrud";
	public static final int										SYNC_DB_VERSION	 = 1;                                                                  // 数据库版本号

	/**
	 * sync table op
	 */
	private static volatile TableOperate						syncTableOp;

	/**
	 * Maps column name to cursor index and is filled on the first row read. Both queries select
	 * every column of the same table, so one layout serves all later cursors.
	 */
	private static volatile Map<String, Integer>				columnIndexMap	 = new ConcurrentHashMap<String, Integer>();

	// 标示 columnIndexMap 中的内容是否已经准备好
	private static volatile boolean								isColumnIndexed	 = false;

	private static volatile SyncTableCrud						instance;

	private static volatile Context								context;

	private SyncTableCrud() {
	}

	/**
	 * Reads the current row of an already positioned cursor. On first use it records each column's
	 * index and sets the flag, and later calls reuse those indexes.
	 */
	private synchronized SyncMsgDbModel cursorToSyncMsg(Cursor cursor) {
		SyncMsgDbModel msg = new SyncMsgDbModel();
		// 先初始化column index map
		if (isColumnIndexed == false) {
			columnIndexMap.put("userId", cursor.getColumnIndex("userId"));
			columnIndexMap.put("biz", cursor.getColumnIndex("biz"));
			columnIndexMap.put("sKey", cursor.getColumnIndex("sKey"));

			columnIndexMap.put("pf", cursor.getColumnIndex("pf"));
			columnIndexMap.put("hm", cursor.getColumnIndex("hm"));

			columnIndexMap.put("md", cursor.getColumnIndex("md"));

			columnIndexMap.put("sendNum", cursor.getColumnIndex("sendNum"));
			columnIndexMap.put("localTime", cursor.getColumnIndex("localTime"));

			columnIndexMap.put("id", cursor.getColumnIndex("id"));
			columnIndexMap.put("reserv1", cursor.getColumnIndex("reserv1"));
			columnIndexMap.put("reserv2", cursor.getColumnIndex("reserv2"));
			isColumnIndexed = true;
		}

		msg.userId = cursor.getString(columnIndexMap.get("userId"));
		msg.biz = cursor.getString(columnIndexMap.get("biz"));
		msg.sKey = cursor.getLong(columnIndexMap.get("sKey"));
		msg.pf = cursor.getString(columnIndexMap.get("pf"));
		msg.hm = cursor.getString(columnIndexMap.get("hm"));
		msg.md = cursor.getString(columnIndexMap.get("md"));
		msg.sendNum = cursor.getInt(columnIndexMap.get("sendNum"));
		msg.localTime = cursor.getLong(columnIndexMap.get("localTime"));
		msg.id = cursor.getInt(columnIndexMap.get("id"));
		msg.reserv1 = cursor.getString(columnIndexMap.get("reserv1"));
		msg.reserv2 = cursor.getString(columnIndexMap.get("reserv2"));
		return msg;
	}

	public static synchronized SyncTableCrud getInstance() {
		if (instance == null) {
			context = AppContextHelper.getApplicationContext();
			// The table is opened first, so a failed open leaves no instance and the next call tries again.
			syncTableOp = SyncDbManager.getInstance(context).getSyncTableInstance();
			instance = new SyncTableCrud();
		}
		return instance;
	}

	private synchronized ContentValues msgToContentValues(SyncMsgDbModel msg) {
		ContentValues value = new ContentValues();
		value.put("userId", msg.userId);
		value.put("biz", msg.biz);
		value.put("sKey", msg.sKey);
		value.put("pf", msg.pf);
		value.put("hm", msg.hm);
		value.put("md", msg.md);
		value.put("sendNum", msg.sendNum);
		// localTime is stamped with the current clock rather than taken from msg, and id is left
		// out so the table's AUTOINCREMENT assigns it.
		value.put("localTime", System.currentTimeMillis());
		value.put("reserv1", msg.reserv1);
		value.put("reserv2", msg.reserv2);
		return value;
	}

	/**
	 * 增加sendNum 的值加1
	 * @param userId
	 * @param biz
	 * @param id
	 * @throws Exception
	 */
	public synchronized void addMsgSendNum(String userId, String biz, int id) throws Exception {
		LogUtilSync.d(LOGTAG, "addMsgSendNum: [ userId=" + userId + " ][ biz=" + biz + " ][ id=" + id + " ]");
		// Only id picks the row; userId and biz appear just in the log. The increment runs in SQL,
		// so the stored count grows by one from whatever the row holds, e.g. 2 becomes 3.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append(SyncTable.getTableName());
		sql.append(" SET sendNum = sendNum + 1 ");
		sql.append(" WHERE id = ").append(id);

		try {
			syncTableOp.execSQL(sql.toString());
		} catch (Exception e) {
			LogUtilSync.e(LOGTAG, "addMsgSendNum: [ Exception=" + e + " ]");
			// The error is logged and rethrown, so the caller decides what to do next.
			throw e;
		}
	}

	public synchronized int deleteById(String userId, String biz, int id) {
		LogUtilSync.d(LOGTAG, "deleteById:[ userId=" + userId + "][ biz=" + biz + "][ id=" + id + "]");
		// Returns the number of rows removed, which is 0 when no row matches all three values.
		return syncTableOp.delete("userId = ? AND biz = ? AND id = ? ", new String[] { userId, biz, String.valueOf(id) });
	}

	public synchronized long insertMsg(SyncMsgDbModel msg) {
		LogUtilSync.d(LOGTAG, "insertMsg:[ msg=" + msg + " ]");
		ContentValues value = msgToContentValues(msg);
		// insertOrThrow throws on failure, e.g. when a second row with the same userId, biz and
		// sKey breaks the unique index; otherwise it returns the new row id.
		long ret = syncTableOp.insert(value);
		return ret;
	}

	/**
	 * 结果只会返回满足条件中 id 最小的那条数据
	 * 这条数据不一定是sKey最小的那条
	 */
	public synchronized SyncMsgDbModel queryMsgByBiz(String userId, String biz) throws Exception {
		SyncMsgDbModel msg = null;
		LogUtilSync.d(LOGTAG, "queryMsgByBiz: [ userId=" + userId + " ][ biz=" + biz + " ]");

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(SyncTable.getTableName());
		sql.append(" WHERE ");
		// When no row matches, MIN(id) is NULL, so id = NULL matches nothing and the method falls
		// through to return null.
		sql.append("id = ").append("( SELECT MIN(id)").append(" FROM ").append(SyncTable.getTableName()).append(
				" WHERE userId = ? AND biz = ? )");

		Cursor cursor = null;
		try {
			cursor = syncTableOp.rawQuery(sql.toString(), new String[] { userId, biz });
			// 处理结果集
			if (cursor.moveToFirst()) {
				msg = cursorToSyncMsg(cursor);
				LogUtilSync.d(LOGTAG, "queryMsgByBiz: [ msg=" + msg + " ]");
				return msg;
			}
		} catch (Exception e) {
			LogUtilSync.e(LOGTAG, "queryMsgByBiz: [ Exception=" + e + " ]");
			throw e;
		} finally {
			// The cursor is closed on every path, including the early return and the rethrow.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public synchronized SyncMsgDbModel queryMsgById(String userId, String biz, int id) throws Exception {
		SyncMsgDbModel msg = null;
		LogUtilSync.d(LOGTAG, "queryMsgById:[ userId=" + userId + " ][ biz=" + biz + " ][ id=" + id + " ]");

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(SyncTable.getTableName());
		sql.append(" WHERE userId = ? AND biz = ? AND id = ? ");

		Cursor cursor = null;
		try {
			// id is bound as text; SQLite converts it for the comparison with the INTEGER id
			// column, so "5" matches row 5.
			cursor = syncTableOp.rawQuery(sql.toString(), new String[] { userId, biz, String.valueOf(id) });
			// 处理结果集
			if (cursor.moveToFirst()) {
				msg = cursorToSyncMsg(cursor);
				LogUtilSync.d(LOGTAG, "queryMsgById: [ msg=" + msg + " ]");
				return msg;
			}
		} catch (Exception e) {
			LogUtilSync.e(LOGTAG, "queryMsgById: [ Exception=" + e + " ]");
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

}
