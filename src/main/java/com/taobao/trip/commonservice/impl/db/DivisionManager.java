/*
 * Looks up administrative division records (provinces, cities and areas) by code, by name or by
 * parent code, using ORMLite DAOs taken from a shared DatabaseHelper. Each lookup gets the helper
 * through getDatabaseHelper, runs one query and then releases the helper in its finally block. The
 * helper is therefore held only for a single call and is acquired again on the next one. The query
 * methods are synchronized on the instance, so two lookups on one manager do not interleave their
 * acquire and release steps. Failed queries are logged and reported as null.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.taobao.trip.commonservice.db.IDBDisivionCodeManager;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;

import java.sql.SQLException;
import java.util.List;

/**
 * 行政区数据管理维护类
 */
public class DivisionManager implements IDBDisivionCodeManager {
    /**
     * Null whenever no helper is held, which is the case after every release() call.
     */
    private DatabaseHelper databaseHelper = null;
    private Context context = null;

    /**
     * 构造函数
     * @param context 上下文
     */
    public DivisionManager(Context context){
        this.context = context;
        // Acquires the helper right away. The first lookup's release() hands it back, and each
        // later lookup acquires it again.
        getDatabaseHelper();
    }

    
    /**
     * Obtains the helper on first use, and again after release() has nulled it. The constructor and
     * each lookup call it.
     */
    private DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
	public synchronized DivisionProvince getProvinceByCode(String code) {
    	// A null or empty code returns null at once, without a query and without touching the
    	// helper.
    	if (TextUtils.isEmpty(code))
    		return null;
    	
        try {
        	Dao<DivisionProvince, Integer> dao = getDatabaseHelper().getDivisionProvinceDao();
        	Where<DivisionProvince, Integer> where = dao.queryBuilder().where();  
        	where.eq("province_code", code);
        	// Several rows may share a province_code; only the first one in the returned list is
        	// used.
        	List<DivisionProvince> provinces = dao.query(where.prepare());
            
            if (null != provinces && provinces.size() > 0) {
            	return provinces.get(0);
            }
        } catch (SQLException e) {
            Log.w("", e);
        } finally{
            // Runs on success, on a caught SQLException and after the early return above. The
            // helper is therefore given back on every path that entered the try block.
            release();
        }

        // Reached when nothing matched or when the query threw SQLException, so callers cannot
        // tell these two cases apart.
        return null;
    }
    
    @Override
	public synchronized DivisionCity getCityByCode(String code) {
    	if (TextUtils.isEmpty(code))
    		return null;
    	
        try {
        	Dao<DivisionCity, Integer> dao = getDatabaseHelper().getDivisionCityDao();
        	Where<DivisionCity, Integer> where = dao.queryBuilder().where();  
        	where.eq("city_code", code);
        	List<DivisionCity> cities = dao.query(where.prepare());
            
            if (null != cities && cities.size() > 0) {
            	return cities.get(0);
            }
        } catch (SQLException e) {
            Log.w("", e);
        } finally{
            release();
        }

        return null;
    }
    
    @Override
    public synchronized DivisionCity getCityByName(String name) {
    	if (TextUtils.isEmpty(name))
    		return null;
    	
        try {
        	Dao<DivisionCity, Integer> dao = getDatabaseHelper().getDivisionCityDao();
        	Where<DivisionCity, Integer> where = dao.queryBuilder().where();
        	where.eq("city_name", name);
        	List<DivisionCity> cities = dao.query(where.prepare());
            
            if (null != cities && cities.size() > 0) {
            	return cities.get(0);
            }
        } catch (SQLException e) {
            Log.w("", e);
        } finally{
            release();
        }

        return null;
    }
    
    @Override
	public synchronized DivisionArea getAreaByCode(String code) {
    	if (TextUtils.isEmpty(code))
    		return null;
    	
        try {
        	Dao<DivisionArea, Integer> dao = getDatabaseHelper().getDivisionAreaDao();
        	Where<DivisionArea, Integer> where = dao.queryBuilder().where();  
        	where.eq("area_code", code);
        	List<DivisionArea> areas = dao.query(where.prepare());
            
            if (null != areas && areas.size() > 0) {
            	return areas.get(0);
            }
        } catch (SQLException e) {
            Log.w("", e);
        } finally{
            release();
        }

        return null;
    }
    
    @Override
	public synchronized List<DivisionArea> getAreasWithCityCode(String cityCode) {
    	// cityCode is not checked here, so null or empty is passed straight into the where clause.
    	// The result is null only when the query throws; a code with no child areas yields the
    	// DAO's list as returned.
    	List<DivisionArea> areas = null;
        try {
        	Dao<DivisionArea, Integer> dao = getDatabaseHelper().getDivisionAreaDao();
        	Where<DivisionArea, Integer> where = dao.queryBuilder().where();
        	where.eq("parent_code", cityCode);
        	areas = dao.query(where.prepare());
        } catch (SQLException e) {
            Log.w("", e);
        } finally{
            release();
        }

        return areas;
    }
    
    @Override
	public synchronized List<DivisionCity> getCitiesWithProvinceCode(String provinceCode) {
    	// Same pattern as getAreasWithCityCode, matching cities whose parent_code equals
    	// provinceCode; null comes back only when the query throws.
    	List<DivisionCity> cities = null;
        try {
        	Dao<DivisionCity, Integer> dao = getDatabaseHelper().getDivisionCityDao();
        	Where<DivisionCity, Integer> where = dao.queryBuilder().where();
        	where.eq("parent_code", provinceCode);
        	cities = dao.query(where.prepare());
        } catch (SQLException e) {
            Log.w("", e);
        } finally{
            release();
        }

        return cities;
    }
    
    @Override
    public synchronized List<DivisionProvince> getAllProvinces() {
        try {
            // Loads every province row in one query, with no filter or ordering set here.
            List<DivisionProvince> provinces = getDatabaseHelper().getDivisionProvinceDao().queryForAll();
            return provinces;
        } catch (SQLException e) {
            Log.w("", e);
        } finally{
            release();
        }

        return null;
    }
    
    @Override
	public void release(){
        // The null check means OpenHelperManager.releaseHelper() runs once per acquisition, even
        // if release() is called repeatedly. This keeps the library's use count in step with the
        // getHelper calls.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
    
}
