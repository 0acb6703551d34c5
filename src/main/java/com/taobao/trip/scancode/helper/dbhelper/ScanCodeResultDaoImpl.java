/*
 * Stores scan results in a local database through an OrmLite helper. saveScanResult sorts the
 * decoded text of an MaResult into a description label and a numeric display type, wraps one bean
 * in a list and starts an AsyncTask whose background work calls insertList on the shared
 * singleton. insertList takes a private lock and turns off auto-commit. It sets a savepoint,
 * creates each row through the helper's cached dao, and then commits or rolls back. Afterwards it
 * turns auto-commit back on and releases the connection. The helper is built lazily on first use
 * from the context captured at construction.
 */
package com.taobao.trip.scancode.helper.dbhelper;

import android.content.Context;
import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.DatabaseConnection;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.trip.scancode.common.ScanRecordType;
import com.taobao.trip.scancode.model.ScanCodeDataSaveBean;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class ScanCodeResultDaoImpl {
    public static ScanCodeResultDaoImpl instance;
    public ScanCodeResultDbHelper dbHelper = null;
    /**
     * Guards only insertList, so two background saves run their savepoint transactions one after
     * the other rather than interleaved on the database.
     */
    private final Object lock = new Object();
    private Context context;

    /**
     * The context is read once here and is used later only when getDbHelper builds the helper.
     */
    private ScanCodeResultDaoImpl(){
        context = StaticContext.getContext();
    }
    /**
     * The class lock makes the null check and the creation one step, so concurrent first callers
     * share a single instance.
     */
    public static ScanCodeResultDaoImpl getInstance() {
        synchronized (ScanCodeResultDaoImpl.class) {
            if (instance == null) {
                instance = new ScanCodeResultDaoImpl();
            }
        }
        return instance;
    }

    public ScanCodeResultDbHelper getDbHelper() throws SQLException {
        if (dbHelper == null) {
            dbHelper = new ScanCodeResultDbHelper(context);
        }
        return dbHelper;
    }

    /**
     * Writes the whole list as one batch with auto-commit off. Returns true only if the loop and
     * the call after it finish without throwing; otherwise returns false without rethrowing.
     * SQLException can still escape while getting the helper, connection or savepoint. An empty
     * list skips the loop but still reaches the commit and returns true.
     */
    public boolean insertList(final List<ScanCodeDataSaveBean> data) throws SQLException {
        boolean successful = false;
        synchronized (lock) {
            UniApi.getLogger().d("DEBUG","go to insertScanCodeResultList");
            long time = System.currentTimeMillis();
            // This one connection carries the savepoint, the commit or rollback, the auto-commit
            // reset and the release.
            DatabaseConnection conn = getDbHelper().getConnectionSource().getReadWriteConnection("scan_history_result_cache");
            Dao<ScanCodeDataSaveBean, String> dao = getDbHelper().getmScanCodeResultsListListDao();
            try{
                // With auto-commit off, every create below joins one transaction that ends at the
                // commit or the rollback.
                dao.setAutoCommit(conn,false);
                Savepoint savePoint = conn.setSavePoint("temp_start");
                try{
                    for(ScanCodeDataSaveBean mBean : data){
                        // The helper caches its dao, so this is the same object fetched above.
                        getDbHelper().getmScanCodeResultsListListDao().create(mBean);
                    }
                    conn.commit(savePoint);
                    successful = true;
                    UniApi.getLogger().d("DEBUG","###insertAll SUCCESS");
                }catch (Exception ex){
                    // Any failure in the loop or in the commit ends here. The savepoint is rolled back
                    // and the method reports false.
                    conn.rollback(savePoint);
                    UniApi.getLogger().d("DEBUG","###insertAll ECEPTION = " + ex);
                }
            }finally{
                // The nested finally releases the connection even if turning auto-commit back on
                // throws.
                try{
                    getDbHelper().getmScanCodeResultsListListDao().setAutoCommit(conn,true);
                }finally{
                    getDbHelper().getConnectionSource().releaseConnection(conn);
                }
            }

            // Logged on both the success and the rollback paths, because the catch above does not
            // return early.
            UniApi.getLogger().d("DEBUG","###insertAll SUCCESS sure");
            UniApi.getLogger().d("DEBUG","###insertAll time = "+(System.currentTimeMillis()-time));
            return successful;
        }
    }
    /**
     * A null result is ignored. Every exception thrown while building or starting the save is
     * swallowed, and the method returns before the insert has run.
     */
    public void saveScanResult(final MaResult rst) {
        if (rst == null) {
            return;
        }
        try {
            List<ScanCodeDataSaveBean> data = new ArrayList<ScanCodeDataSaveBean>();
            ScanCodeDataSaveBean mScanCodeData = new ScanCodeDataSaveBean();
            // The result type is the ordinal of BASE_TYPE, stored as a decimal string.
            mScanCodeData.setResultType("" + ScanRecordType.BASE_TYPE.ordinal());
            MaType type = rst.getType();
            String strType;
            String fromResult = rst.getText();
            // The path-qualified substring contains the shorter domain substring, so it must be
            // tested first or such text would get the second label.
            if(fromResult.contains("taobao.com/trip")){
                strType= "飞猪网址";
            } else if(fromResult.contains("taobao.com")){
                strType= "淘宝网址";
            }else if (type.equals(MaType.PRODUCT)) {
                strType= "文本";
            } else {
                strType= "二维码内容";
            }
            mScanCodeData.setReusltDes(strType);
            mScanCodeData.setReusltContent(rst.getText());
            mScanCodeData.setResultUpdateTime(System.currentTimeMillis());
            MaType type2 = rst.getType();
            // display type: 1 trip link, 2 taobao link, 0 product text, 3 other content
            int typeData;
            String fromResultData = rst.getText();
            // The same tests run in the same order as for the label, so the label and the display
            // type always agree. For example, a PRODUCT scan with plain digits gets the third
            // label and display type 0, which the row binder maps to its default icon.
            if(fromResultData.contains("taobao.com/trip")){
                typeData= 1;
            } else if(fromResultData.contains("taobao.com")){
                typeData= 2;
            }else if (type2.equals(MaType.PRODUCT)) {
                typeData= 0;
            } else {
                typeData= 3;
            }
            mScanCodeData.setDisplayType(typeData);
            data.add(mScanCodeData);
            UniApi.getLogger().d("DEBUG", "StartINGSAVE");
            // The background body returns an empty string on every path, including null or empty
            // params, and it logs insert failures instead of rethrowing them.
            AsyncTask   insertTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    if (params == null || params.length < 1) {
                        return "";
                    }
                    final List<ScanCodeDataSaveBean> mData = (List<ScanCodeDataSaveBean>) params[0];
                    if (mData == null || mData.size() <= 0) {
                        return "";
                    }
                    try {
                        UniApi.getLogger().d("DEBUG", "TRY SAVE");
                        ScanCodeResultDaoImpl.getInstance().insertList(mData);
                    } catch (Exception ex) {
                        UniApi.getLogger().e("DEBUG", "SAVE EXCEPTION:"+ex.getMessage());
                    }
                    return "";
                }
            };
            // The one-element list becomes params[0] in doInBackground.
            insertTask.execute(data);
            UniApi.getLogger().d("DEBUG", "save over");
        } catch (Exception ex) {

        }

    }
}
