/*
 * Looks up airlines by IATA code through a TripAirline DAO taken from the shared DatabaseHelper in
 * the constructor. The helper is held until release() returns it to OpenHelperManager.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.taobao.trip.commonservice.db.ITripAirlineManager;
import com.taobao.trip.commonservice.db.bean.TripAirline;

import java.sql.SQLException;
import java.util.List;

public class TripAirlineManager implements ITripAirlineManager {
    private DatabaseHelper databaseHelper = null;
    private Dao<TripAirline, Integer> airlineDao = null;
    private Context context = null;
    
    public TripAirlineManager(Context context){
        this.context = context;

        // A SQLException here is only logged and leaves airlineDao null.
        try {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            Dao<TripAirline, Integer> dao = databaseHelper.getTripAirlineDao();
            airlineDao = dao;
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
    }

    @Override
	public void release(){
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
    
    @Override
	public TripAirline selectByIataCode(String iataCode){
    	// Null or empty codes return null without a query. Otherwise the method returns the first
    	// row whose iata_code matches, or null when none matches or the query throws.
    	if (null == iataCode || iataCode.length() == 0) {
    		return null;
    	}
        try {
        	List<TripAirline> list =  airlineDao.queryForEq("iata_code", iataCode);
        	if (null != list && list.size() > 0) {
        		return list.get(0);
        	}
        } catch (SQLException e) {
            Log.w("StackTrace", e);
        }
        return null;
    }
}
