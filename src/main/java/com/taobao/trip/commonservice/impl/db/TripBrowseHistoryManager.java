/*
 * Keeps a browse history of items as JSON blobs in the trip_browse_history table, one row per
 * bizType and id pair. Writes use raw SQL on the helper's SQLite database, inside a transaction
 * that also trims old rows. Reads go through an ORMLite DAO, decode each row and purge entries
 * whose expire_date has passed. The helper is acquired in the constructor, reacquired by the write
 * path if release() has cleared it, and returned by release().
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.taobao.trip.commonservice.db.ITripBrowseHistoryManager;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.db.bean.TripBrowseHistory;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TripBrowseHistoryManager implements ITripBrowseHistoryManager {
    private DatabaseHelper databaseHelper = null;
    private Dao<TripBrowseHistory, String> historyDao = null;
    private Context context = null;
    
    public TripBrowseHistoryManager(Context context){
        this.context = context;

        try {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            Dao<TripBrowseHistory, String> dao = databaseHelper.getDao(TripBrowseHistory.class);
            historyDao = dao;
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
	public void addOrUpdateBrowseHistoryBean(BrowseHistoryBean browseHistoryBean) {
    	if (null == browseHistoryBean) {
    		Log.e("TripBrowseHistoryManager", "BrowseHistoryBean is null addOrUpdateBrowseHistoryBean fail");
    		return;
    	}
    	// Re-acquires the helper after release() has nulled it; without this, the database access
    	// below would dereference null.
    	if (databaseHelper == null){
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    	}
	    SQLiteDatabase db = databaseHelper.getReadableDatabase();
	    // The insert and the trim share one transaction. If either statement throws,
	    // setTransactionSuccessful is skipped and endTransaction rolls both back.
	    db.beginTransaction();
		// 将对应的数据转化为string类型的json字符串
		String josnStr = JSON.toJSONString(browseHistoryBean);
		// 数据唯一key是根据 biz_type id 拼接的所以这样处理
		String key =  browseHistoryBean.bizType + "_" +  browseHistoryBean.id;
		// The time column holds epoch milliseconds as a string and is the sort key for both the
		// trim below and the read path.
		Object[] params =  new Object[] {browseHistoryBean.bizType, key, browseHistoryBean.url, josnStr, String.valueOf(new Date().getTime())};
		try {
			// replace into drops any row that conflicts on a unique column and inserts the new
			// one. Re-adding the same bizType_id therefore refreshes its data and time.
			String sqlInsert = "replace into trip_browse_history(biz_type, history_id, url, data, time) values(?,?,?,?,?)";
			db.execSQL(sqlInsert, params);
			// 删除原有的数据,让总的数据量不大于50
			String sqlDelete = "delete from trip_browse_history where rowid in (select rowid from trip_browse_history order by time desc limit 50, 2)";
			// LIMIT 50, 2 skips the 50 newest rows and deletes at most the next two. For example,
			// with 51 rows after the insert, the single oldest row is removed, leaving 50.
			db.execSQL(sqlDelete);
			db.setTransactionSuccessful();
		} catch (android.database.SQLException e) {
			Log.w("StackTrace", e);
			Log.e("TripBrowseHistoryManager", "getAllBrowseHistoryBean is fail e=" + e.toString());
		} finally {
			db.endTransaction();			
		}
    }
    
    @Override
	public List<BrowseHistoryBean> getAllBrowseHistoryBean() {
    	List<BrowseHistoryBean> browseHistoryBeans = new ArrayList<BrowseHistoryBean>();
    	// 需要删除的数据的id
    	List<String> deleteIds = new ArrayList<String>();
        List<String> strResult = null;
    	try {
    		String sql = "select data from trip_browse_history order by time desc";
    		// Rows come back newest first, and the mapper keeps only the one selected column, the
    		// JSON data.
    		GenericRawResults<String> rawResults = historyDao.queryRaw(sql, new RawRowMapper<String>() {

				@Override
				public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
					return resultColumns[0];
				}
				
			}, new String[]{});
    		strResult = rawResults.getResults();
		} catch (SQLException e) {
			Log.w("StackTrace", e);
		} catch (Exception e) {
			Log.w("StackTrace", e);
		} 
    	
        // If the query failed, strResult is null and the method returns an empty list without
        // deleting anything.
        if (strResult != null && !strResult.isEmpty()) {
            for (String json : strResult) {
                try {
					BrowseHistoryBean bean = JSON.parseObject(json, BrowseHistoryBean.class);
					// 没有过期时间的加入到历史中,如果已经过期需要清理
					if (TextUtils.isEmpty(bean.expire_date)) {
						browseHistoryBeans.add(bean);
						continue;
					}
					
					DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String curDate = null;
					try {
						// The current time is formatted and then reparsed with the same pattern,
						// which drops milliseconds. Both sides are therefore compared at
						// whole-second precision.
						curDate = format.format(new GregorianCalendar().getTime());
					} catch (Exception e) {
						Log.w("StackTrace", e);
					}
					String expireDate = bean.expire_date;
					int compareRet = 0;
					if (curDate != null && expireDate != null) {
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Calendar curTime = Calendar.getInstance();
						Calendar expireTime = Calendar.getInstance();
						try {						
							curTime.setTime(sf.parse(curDate));
							expireTime.setTime(sf.parse(expireDate));
						} catch (ParseException e) {
							Log.w("StackTrace", e);
						} catch (Exception e) {
							Log.w("StackTrace", e);
						}
						// compareTo is positive only when now is strictly after the expiry. One
						// second past expire_date gives 1 and marks the entry expired, while equal
						// times give 0 and keep it.
						compareRet = curTime.compareTo(expireTime);
					}
					
					boolean isExpire = compareRet > 0 ;
					if (isExpire) {
						// 出现过期
						deleteIds.add(bean.bizType + "_" +  bean.id);
					} else {
						browseHistoryBeans.add(bean);
					}
				} catch (Exception e) {
					// A row whose JSON fails to parse is logged and skipped; it is neither
					// returned nor deleted.
					Log.w("StackTrace", e);
					Log.e("TripBrowseHistoryManager", "getAllBrowseHistoryBean is fail json=" + json);
				}
            }
        }
		if (!deleteIds.isEmpty()) {
			try {
				// Expired rows are removed in one batch after the loop, not while iterating the
				// results.
				int count = historyDao.deleteIds(deleteIds);
				Log.d("TripBrowseHistoryManager", "deleteHistoryBean deleteSize=" + count + ",deleteIds=" + deleteIds.toString());
			} catch (SQLException e) {
				Log.w("StackTrace", e);
			}
		}
         return browseHistoryBeans;
    }
}
