/*
 * Stores string key/value pairs in a KeyValue table through an ORMLite DAO, using whichever
 * OrmLiteSqliteOpenHelper subclass the caller names. Helpers are shared through a static map keyed
 * by helper class, each with a use count. The constructor acquires a helper, building one by
 * reflection if none is live. release() decrements the count and closes the helper when the count
 * reaches zero. Each manager should therefore call release() once, after its last read or write.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.db.bean.KeyValue;

import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.StringConcat;

public class KeyValueManager implements IKeyValueManager {
	private Context context;
	private Dao<KeyValue, String> keyValueDao;
	private Class<? extends OrmLiteSqliteOpenHelper> helperClass = null;
	/**
	 * Shared by all KeyValueManager instances and guarded by its own monitor in acquireHelper and
	 * release.
	 */
	private static Map<Class<? extends OrmLiteSqliteOpenHelper>, DBHolder> helperHolders = new HashMap<Class<? extends OrmLiteSqliteOpenHelper>, DBHolder>();

	public KeyValueManager(Context context, Class<? extends OrmLiteSqliteOpenHelper> class1) {
		this.context = context;
		helperClass = class1;
		// If creating the helper or getting the DAO fails, the exception is only logged and
		// keyValueDao stays null. Later add and del calls then just log, while get and getAll
		// return null.
		try {
			Dao<KeyValue, String> dao = acquireHelper().getDao(KeyValue.class);
			keyValueDao = dao;
		} catch (SQLException sqlexception) {
			Log.w("", sqlexception);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		}
	}

	// Shares one helper instance per helper class, counting the users
	private OrmLiteSqliteOpenHelper acquireHelper() {
		synchronized (helperHolders) {
			DBHolder holder = helperHolders.get(helperClass);
			// A holder left at count zero by release() has a closed helper, so a fresh one is
			// built. For example, acquire, release, acquire yields two distinct helper instances.
			if (holder == null || holder.count == 0 || holder.instance == null) {
				holder = new DBHolder();
				holder.instance = createHelper(helperClass);
				holder.count = 1;
				helperHolders.put(helperClass, holder);
			} else {
				holder.count++;
			}
			return holder.instance;
		}
	}

	private OrmLiteSqliteOpenHelper createHelper(Class<? extends OrmLiteSqliteOpenHelper> class1) {
		Constructor constructor;
		try {
			// getConstructor finds only a public constructor that takes exactly one Context; a
			// helper class without one fails here with IllegalStateException.
			constructor = class1.getConstructor(Context.class);
		} catch (Exception exception) {
			throw new IllegalStateException(StringConcat.concat("Could not find constructor that takes a Context argument for helper class ", class1), exception);
		}
		try {
			return (OrmLiteSqliteOpenHelper) constructor.newInstance(context);
		} catch (Throwable throwable) {
			throw new IllegalStateException(StringConcat.concat("Could not construct instance of helper class ", class1), throwable);
		}
	}

	@Override
	public synchronized void add(String key, String value) {
		KeyValue keyValue = new KeyValue();
		keyValue.setKey(key);
		keyValue.setValue(value);
		try {
			// createOrUpdate inserts a new row or overwrites the existing row with the same id, so
			// adding an existing key replaces its value.
			keyValueDao.createOrUpdate(keyValue);
		} catch (Exception exception) {
			Log.w("StackTrace", exception);
		}
	}

	@Override
	public synchronized void del(String key) {
		try {
			Dao<KeyValue, String> dao = keyValueDao;
			dao.deleteById(key);
		} catch (Exception exception) {
			Log.w("StackTrace", exception);
		}
	}

	@Override
	public String get(String key) {
		String value = null;
		// Null and empty keys return null without a query.
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			Dao<KeyValue, String> dao = keyValueDao;
			List<KeyValue> list = dao.queryForEq("key", key);
			// A missing key returns null, the same result as a failed query.
			if (list == null || list.size() <= 0) {
				return null;
			}
			KeyValue kv = list.get(0);
			value = kv.getValue();
		} catch (Exception exception) {
			Log.w("StackTrace", exception);
		}
		return value;
	}

	@Override
	public List<KeyValue> getAll() {
		List list = null;
		try {
			Dao<KeyValue, String> dao = keyValueDao;
			list = dao.queryForAll();
			return list;
		} catch (Exception exception) {
			Log.w("StackTrace", exception);
			list = null;
			return list;
		}
	}

	@Override
	public void release() {
		synchronized (helperHolders) {
			DBHolder holder = helperHolders.get(helperClass);
			if (holder == null) {
				return;
			}
			holder.count--;
			// Clamps the count at zero so extra release() calls cannot drive it negative; the next
			// acquireHelper then builds a new helper.
			if (holder.count <= 0) {
				holder.count = 0;
				if (holder.instance != null) {
					holder.instance.close();
					holder.instance = null;
				}
			}
			return;
		}
	}

	public class DBHolder {
		int count;
		OrmLiteSqliteOpenHelper instance;
	}
}
