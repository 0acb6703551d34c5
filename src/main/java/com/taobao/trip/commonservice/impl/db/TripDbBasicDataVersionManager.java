/*
 * Reads basic-data version records through a BasicDataVersion DAO taken from the shared
 * DatabaseHelper when the manager is constructed. A failure during construction is reported
 * through UniApi and leaves the DAO null.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.taobao.trip.commonservice.db.ITripDbBasicDataVersionManager;
import com.taobao.trip.commonservice.db.bean.BasicDataVersion;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.util.List;

public class TripDbBasicDataVersionManager implements ITripDbBasicDataVersionManager{

	private Context context;
	private DatabaseHelper databaseHelper = null;
	private Dao<BasicDataVersion, Integer> basicDataVersionDao = null;
	
	public TripDbBasicDataVersionManager(Context context){
		this.context = context;
        try {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            basicDataVersionDao = databaseHelper.getDao(BasicDataVersion.class);
        } catch (Exception e) {
        	UniApi.c().e("TripDbBasicDataVersionManager", e);
        }
	}
	
	@Override
	public String selectDbVersion() {
		// Returns null on every call without making a query.
		return null;
	}

	@Override
	public List<BasicDataVersion> selectAllBizType(){
		try {
            // The query builder has no where clause, so every BasicDataVersion row is returned. A
            // SQLException is reported and yields null.
            PreparedQuery<BasicDataVersion> query = basicDataVersionDao.queryBuilder().prepare();
            return basicDataVersionDao.query(query);
        } catch (SQLException e) {
        	UniApi.c().e("TripDbBasicDataVersionManager", e);
        }
		return null;
	}

}
