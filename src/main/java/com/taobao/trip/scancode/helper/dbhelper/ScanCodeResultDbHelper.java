/*
 * Opens the scan history SQLite database at version 1 through OrmLite. On first creation it builds
 * the ScanCodeDataSaveBean table, and it hands out one cached dao that ScanCodeResultDaoImpl uses
 * for its inserts. close shuts the helper and then unregisters that dao from DaoManager.
 */
package com.taobao.trip.scancode.helper.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;

import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;

public class ScanCodeResultDbHelper extends OrmLiteSqliteOpenHelper {

    @Override
    public void close() {
        // The parent close runs first, and the cached dao is unregistered from DaoManager only if one
        // was created.
        super.close();
        if (dao != null) {
            DaoManager.unregisterDao(connectionSource, dao);
        }
    }

    /**
     * Created by the first getter call and reused after that.
     */
    private Dao<ScanCodeDataSaveBean, String> dao = null;

    public ScanCodeResultDbHelper(Context context) {
        // Passes the file name, no cursor factory and schema version 1. onUpgrade runs only when
        // this number rises, and its body is empty.
        super(context, "trip_scan_history_result_cache.db", null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
        try {
            // A table creation failure is logged, not rethrown, so the database can open without
            // the table.
            TableUtils.createTable(connectionSource, ScanCodeDataSaveBean.class);
        } catch (Exception e) {
            UniApi.getLogger().e("scancode",e.toString());
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
    }
    public Dao<ScanCodeDataSaveBean, String> getmScanCodeResultsListListDao() throws SQLException {
        if(dao == null) {
            dao = getDao(ScanCodeDataSaveBean.class);
        }
        return dao;
    }
}
