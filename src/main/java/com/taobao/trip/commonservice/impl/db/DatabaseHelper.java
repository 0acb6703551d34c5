/*
 * Gives the app OrmLite access to a prebuilt SQLite database shipped in the assets as trip.db,
 * copied into either internal storage or app-specific external storage. The first helper built in
 * a process checks any existing copy against the app version, file size, an MD5 of the asset and
 * an SQLite integrity check. It recopies when needed, falls back to the other storage when a copy
 * fails, and records the version and chosen location in preferences. That work runs under a static
 * write lock, while DAO lookup and execSQL take the read lock and so wait for the copy to finish.
 * Each instance then reads the saved location and, for external storage, swaps in a read-only
 * connection to that file.
 */
package com.taobao.trip.commonservice.impl.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonservice.db.bean.TripAirline;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainCity;
import com.taobao.trip.commonservice.db.bean.TripDomesticTrainStation;
import com.taobao.trip.commonservice.db.bean.TripGlobalCountry;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightCity;
import com.taobao.trip.commonservice.db.bean.TripGlobalFlightSuggestCity;
import com.taobao.trip.commonservice.impl.db.checker.DatabaseIntegrityChecker;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.SignWorker;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    public static boolean sHasInited = true;
    /**
     * Process-wide flag, set by the first constructor, so the check-and-copy runs once per process
     * however many helpers are created.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * The write side guards the one-time copy in the constructor; getDao and execSQL take the read
     * side, so no query starts on a half-copied file.
     */
    private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private Dao<TripDomesticTrainStation, Integer> trainStationDao = null;
    private Dao<TripDomesticTrainCity, Integer> trainCityDao = null;
    private Dao<TripDomesticFlightCity, Integer> flightCityDao = null;
    private Dao<TripGlobalFlightSuggestCity, Integer> globalFlightSuggestCityDao = null;
    private Dao<TripGlobalFlightCity, Integer> globalFlightCityDao = null;
    private Dao<TripDomesticFlightNearCity, Integer> nearFlightCityDao = null;
    private Dao<TripAirline, Integer> tripAirlineDao = null;
    private Dao<DivisionProvince, Integer> divisionProvinceDao = null;
    private Dao<DivisionCity, Integer> divisionCityDao = null;
    private Dao<DivisionArea, Integer> divisionAreaDao = null;
    private Dao<TripGlobalCountry, Integer> globalCountryDao = null;

    /**
     * execSQL reads dataBaseFile only when useSdcard is true, and that is the case in which the
     * end of the constructor assigns it.
     */
    private boolean useSdcard;
    private File dataBaseFile;

    public DatabaseHelper(Context context) {
        // With the name trip.db and version 1 the superclass opens the internal copy by name;
        // onCreate and onUpgrade are empty, so the schema comes only from the copied asset.
        super(context, "trip.db", null, 1);
        UniApi.getLog().d("DatabaseHelper", "constructor");
        // The write lock is taken before the flag test, so a second helper built during the first
        // one's copy blocks until that copy finishes; in the else branch it is released at once.
        lock.writeLock().lock();
        if (!initialized.getAndSet(true)) {
            UniApi.getLog().d("DatabaseHelper", "initInternal");
            try {
                String location = FSharedPreferences.getTripPreferences().getString("database_helper_location", "");
                // A saved location of "sdcard" selects external storage; otherwise external
                // storage is still chosen when free internal space, as measured by
                // FileUtil.getAvailableSize, is below 8.
                useSdcard = "sdcard".equals(location);
                if (!useSdcard) {
                    long available = FileUtil.getAvailableSize(Environment.getDataDirectory());
                    if (available < 8) {
                        useSdcard = true;
                    }
                }

                UniApi.getLog().d("DatabaseHelper", "initInternal isSdcard " + useSdcard);

                // A false result means the file is missing, differs from the asset after an
                // update, is too small or fails the integrity check, so a fresh copy is needed.
                if (!checkDataBase(context, useSdcard)) {
                    dataBaseFile = getDataBaseFile(context, useSdcard);
                    boolean copied = false;
                    try {
                        copyDataBase(context, dataBaseFile);
                        // Location and version are saved only after the copy passes the integrity
                        // check, so a failed copy leaves the old preferences in place.
                        if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dataBaseFile)) {
                            saveCopyState(context, useSdcard);
                            copied = true;
                        }
                    } catch (IOException e) {
                        UniApi.getLog().e("DatabaseHelper", "copyDataBase error1: " + location, e);
                        Log.e("DatabaseHelper", "copyDataBase error1: " + location, e);
                    }
                    // copy failed or the copy is corrupt: try the other storage
                    if (!copied) {
                        // An external attempt falls back to internal storage only when at least 8
                        // is free there, while an internal attempt falls back to external storage
                        // without a space test; when the fallback also fails, a low-storage
                        // warning may be shown.
                        if (useSdcard) {
                            long available = FileUtil.getAvailableSize(Environment.getDataDirectory());
                            if (available >= 8) {
                                UniApi.getLog().d("DatabaseHelper", "initIternal from sdcard failed, try copy to internal");
                                useSdcard = false;
                                dataBaseFile = getDataBaseFile(context, useSdcard);
                                try {
                                    copyDataBase(context, dataBaseFile);
                                    if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dataBaseFile)) {
                                        saveCopyState(context, useSdcard);
                                    } else {
                                        showLowStorageWarning();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    showLowStorageWarning();
                                    UniApi.getLog().e("DatabaseHelper", "copyDataBase error2: " + location, e);
                                    Log.e("DatabaseHelper", "copyDataBase error2: " + location, e);
                                }
                            } else {
                                showLowStorageWarning();
                            }
                        } else {
                            UniApi.getLog().d("DatabaseHelper", "initIternal from internal failed, try copy to sdcard");
                            useSdcard = true;
                            dataBaseFile = getDataBaseFile(context, useSdcard);
                            try {
                                copyDataBase(context, dataBaseFile);
                                if (DatabaseIntegrityChecker.checkDatabaseIntegrity(dataBaseFile)) {
                                    saveCopyState(context, useSdcard);
                                } else {
                                    showLowStorageWarning();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                showLowStorageWarning();
                                UniApi.getLog().e("DatabaseHelper", "copyDataBase error2: " + location, e);
                                Log.e("DatabaseHelper", "copyDataBase error2: " + location, e);
                            }
                        }
                    }
                }
            } finally {
                lock.writeLock().unlock();
            }
        } else {
            lock.writeLock().unlock();
            UniApi.getLog().d("DatabaseHelper", "has initInternal");
        }

        // Re-read from preferences rather than taken from the fields set above, so every instance,
        // including those that skipped initialization, uses the last saved location.
        String location = FSharedPreferences.getTripPreferences().getString("database_helper_location", "");
        useSdcard = "sdcard".equals(location);
        if (useSdcard) {
            dataBaseFile = getDataBaseFile(context, true);
            // Replaces the connection source the superclass built for the internal database name
            // with a read-only one on the external file, so DAOs built from it cannot write.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(dataBaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            connectionSource = new AndroidConnectionSource(database);
        }
    }

    /**
     * Posts a long low-storage toast to the main looper because callers may be off the UI thread;
     * it does this only when free internal space is below 10 and a top activity exists that is not
     * finishing.
     */
    private static void showLowStorageWarning() {
        long available = FileUtil.getAvailableSize(Environment.getDataDirectory());
        if (available < 10) {
            Activity act = RunningPageStack.getTopActivity();
            if (act != null && !act.isFinishing()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showToast(StaticContext.getContext(), "存储空间不足，部份功能可能无法正常使用！", Toast.LENGTH_LONG);
                    }
                });
            }
        }
    }

    /**
     * Returns true when the existing copy can be used as is; as a side effect it points
     * this.dataBaseFile at the file for the given storage.
     */
    private boolean checkDataBase(Context context, boolean useSdcard) {
        File dataBaseFile = this.dataBaseFile = getDataBaseFile(context, useSdcard);
        // getDataBaseFile may already have created an empty file here, so existence alone does not
        // mean the data is present.
        if (!dataBaseFile.exists()) {
            UniApi.getLog().d("DatabaseHelper", "checkDataBase: db file not exists");
            return false;
        }

        String storedFlag = FSharedPreferences.getTripPreferences().getString("database_helper_flag", "");
        String flag = VersionUtils.getVersionName(context);

        InputStream assets = null;
        InputStream source = null;

        boolean needCopy = false;

        try {
            source = new FileInputStream(dataBaseFile);
            long size = source.available();
            // After an app update the copy is compared with the asset, first by byte size as
            // reported by available() and then by MD5; any difference forces a copy.
            if (Utils.checkNeedUpdate(context, storedFlag, flag)) {
                UniApi.getLog().d("DatabaseHelper", "needCopyDbWhenAppUpdate: app update. Check db file");
                assets = context.getAssets().open("trip.db");
                if (size != assets.available()) {
                    UniApi.getLog().d("DatabaseHelper", "needCopyDbWhenAppUpdate: db file size is different");
                    needCopy = true;
                } else {
                    // Both streams are consumed by the MD5 reads and are only closed in the
                    // finally block.
                    if (!SignWorker.getMd5(assets).equals(SignWorker.getMd5(source))) {
                        needCopy = true;
                        UniApi.getLog().d("DatabaseHelper", "needCopyDbWhenAppUpdate: db file md5 is different");
                    } else {
                        UniApi.getLog().d("DatabaseHelper", "needCopyDbWhenAppUpdate: db file md5 is identical");
                    }
                }
            } else {
                // With no update detected, a file under 1 MiB (1048576 bytes), such as the empty
                // placeholder getDataBaseFile creates, is deleted and recopied.
                if (size < 1024 * 1024) {
                    needCopy = true;
                    UniApi.getLog().d("DatabaseHelper", "needCopyDbWhenAppUpdate: db file size less than 1mb");
                    dataBaseFile.delete();
                }
            }
        } catch (IOException e) {
            // A read error leaves needCopy false, so the integrity check below decides the result.
            UniApi.getLog().e("DatabaseHelper", e);
        } finally {
            try {
                if (source != null) {
                    source.close();
                }
                if (assets != null) {
                    assets.close();
                }
            } catch (IOException e) {
                UniApi.getLog().e("DatabaseHelper", e);
            }
        }
        // Even a file that matches the asset is rejected if the SQLite integrity check fails.
        if (!needCopy) {
            if (!DatabaseIntegrityChecker.checkDatabaseIntegrity(this.dataBaseFile)) {
                needCopy = true;
            }
        }
        return !needCopy;
    }

    public static void init(Context context) {

    }

    /**
     * Flags text that contains any listed token after lowercasing, as a plain substring match; for
     * example "o'brien" and "new-york" both return true, while null or empty text returns false.
     */
    public static boolean checkSqlInject(String text) {
        if (text != null) {
            text = text.toLowerCase();
            // The split uses an escaped pipe, and indexOf matches literally, so tokens such as *
            // and + are not treated as regex.
            String[] keyWords = "'|insert|select|delete|update|count|*|%|master|truncate|declare|;|-|+|,"
                    .split("\\|");
            for (int i = 0; i < keyWords.length; i++) {
                if (text.indexOf(keyWords[i]) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将 assets 中的 trip.db 拷贝到指定的数据库文件
     */
    private static void copyDataBase(Context context, File dataBaseOutput) throws IOException {
        UniApi.getLog().d("DatabaseHelper", "copyDataBase");
        File file = dataBaseOutput.getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        InputStream assets = context.getAssets().open("trip.db");
        OutputStream output = null;
        try {
            // createNewFile does nothing if the file exists, but FileOutputStream truncates it, so
            // the copy replaces any old content.
            dataBaseOutput.createNewFile();
            output = new FileOutputStream(dataBaseOutput);
            FileUtil.copyStream(assets, output);
        } finally {
            // The nested finally closes the asset stream even when closing the output throws.
            try {
                if (output != null) {
                    output.close();
                }
            } finally {
                assets.close();
            }
        }
    }

    /**
     * Resolves the trip.db file for the chosen storage and, on the external path, makes sure a
     * SQLite file exists there.
     */
    public static File getDataBaseFile(Context context, boolean fromSdcard) {
        File file;
        if (fromSdcard) {
            UniApi.getLog().d("DatabaseHelper", "getDataBaseFile from sdcard");
            // Maps the app's external files directory to a sibling databases directory by
            // replacing every occurrence of "files" in the path.
            String resultPath = context.getExternalFilesDir(null).getAbsolutePath().replace("files", "databases");
            file = new File(resultPath, "trip.db");
            File f = file.getParentFile();
            if (!f.exists()) {
                f.mkdirs();
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Opening and closing with openOrCreateDatabase turns an empty placeholder into a
            // valid SQLite file before checkDataBase inspects it.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
            database.close();
            file = new File(resultPath, "trip.db");
        } else {
            UniApi.getLog().d("DatabaseHelper", "getDataBaseFile from internal storage");
            // On Android 9 and later the path comes from a throwaway open helper, which also
            // creates the database if it is missing; earlier versions use getDatabasePath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                InnerDBHelper dbHelper = new InnerDBHelper(context, "trip.db", null);
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                String path = db.getPath();
                db.close();
                file = new File(path);
            } else {
                file = context.getDatabasePath("trip.db");
            }
        }

        return file;
    }

    /**
     * Records the app version name, which is later compared through Utils.checkNeedUpdate, and the
     * location, where an empty string means internal storage; apply writes asynchronously.
     */
    private static void saveCopyState(Context context, boolean useSdcard) {
        String flag = VersionUtils.getVersionName(context);

        SharedPreferences.Editor edit = FSharedPreferences.getTripPreferences().edit();
        edit.putString("database_helper_flag", flag);
        edit.putString("database_helper_location", useSdcard ? "sdcard" : "");
        edit.apply();
        UniApi.getLog().d("DatabaseHelper", "=========initInternal copyDataBase SUCESS=======");
    }

    @Override
    public void close() {
        super.close();
        trainStationDao = null;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Runs all statements in one transaction and returns true only if each one succeeds and the
     * integrity check afterwards passes; null or empty input returns false without touching the
     * database.
     */
    public boolean execSQL(String[] sqls) {
        if (null != sqls && sqls.length > 0) {
            // Only the read lock is taken, which excludes the one-time copy but not other execSQL
            // or DAO calls.
            lock.readLock().lock();
            SQLiteDatabase db = null;
            try {
                // External storage needs its own read-write connection because the OrmLite
                // connection there is read-only; that connection is closed in finally, while the
                // helper's internal one stays open.
                if (useSdcard) {
                    db = SQLiteDatabase.openDatabase(dataBaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
                } else {
                    db = getWritableDatabase();
                }
                db.beginTransaction();
                for (String sql : sqls) {
                    db.execSQL(sql);
                }
                if (!db.isDatabaseIntegrityOk()) {
                    StringBuilder sb = new StringBuilder();
                    for (String sql : sqls) {
                        sb.append(sql).append("\n");
                    }
                    String statements = sb.toString();
                    UniApi.getLog().e("DatabaseHelper", "Database is not integrity after execSQL " + statements);
                    // Returning without setTransactionSuccessful makes endTransaction in finally
                    // roll the statements back, and the exception path does the same.
                    return false;
                } else {
                    db.setTransactionSuccessful();
                    return true;
                }
            } catch (Exception e) {
                UniApi.getLog().e("DatabaseHelper", "execSQL", e);
                return false;
            } finally {
                if (db != null) {
                    db.endTransaction();
                    if (useSdcard) {
                        db.close();
                    }
                }
                lock.readLock().unlock();
            }
        }
        return false;
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        // Holding the read lock makes DAO creation wait until any copy in progress has finished.
        lock.readLock().lock();
        try {
            return super.getDao(clazz);
        } finally {
            lock.readLock().unlock();
        }
    }

    public Dao<TripDomesticTrainStation, Integer> getTrainStationDao() throws SQLException {
        // Creates the DAO on first use and caches it in its field; the getters below follow the
        // same pattern.
        if (trainStationDao == null)
            trainStationDao = getDao(TripDomesticTrainStation.class);
        return trainStationDao;
    }

    public Dao<TripDomesticTrainCity, Integer> getTrainCityDao() throws SQLException {
        if (trainCityDao == null)
            trainCityDao = getDao(TripDomesticTrainCity.class);
        return trainCityDao;
    }

    public Dao<TripDomesticFlightCity, Integer> getFlightCityDao() throws SQLException {
        if (flightCityDao == null)
            flightCityDao = getDao(TripDomesticFlightCity.class);
        return flightCityDao;
    }

    public Dao<TripGlobalFlightSuggestCity, Integer> getGlobalFlightSuggestCityDao() throws SQLException {
        if (globalFlightSuggestCityDao == null)
            globalFlightSuggestCityDao = getDao(TripGlobalFlightSuggestCity.class);
        return globalFlightSuggestCityDao;
    }

    public Dao<TripGlobalFlightCity, Integer> getGlobalFlightCityDao() throws SQLException {
        if (globalFlightCityDao == null)
            globalFlightCityDao = getDao(TripGlobalFlightCity.class);
        return globalFlightCityDao;
    }

    public Dao<TripDomesticFlightNearCity, Integer> getNearFlightCityDao() throws SQLException {
        if (nearFlightCityDao == null)
            nearFlightCityDao = getDao(TripDomesticFlightNearCity.class);
        return nearFlightCityDao;
    }

    public Dao<TripAirline, Integer> getTripAirlineDao() throws SQLException {
        if (tripAirlineDao == null)
            tripAirlineDao = getDao(TripAirline.class);
        return tripAirlineDao;
    }

    public Dao<DivisionProvince, Integer> getDivisionProvinceDao() throws SQLException {
        if (divisionProvinceDao == null)
            divisionProvinceDao = getDao(DivisionProvince.class);
        return divisionProvinceDao;
    }

    public Dao<DivisionCity, Integer> getDivisionCityDao() throws SQLException {
        if (divisionCityDao == null)
            divisionCityDao = getDao(DivisionCity.class);
        return divisionCityDao;
    }

    public Dao<DivisionArea, Integer> getDivisionAreaDao() throws SQLException {
        if (divisionAreaDao == null)
            divisionAreaDao = getDao(DivisionArea.class);
        return divisionAreaDao;
    }

    public Dao<TripGlobalCountry, Integer> getGlobalCountryDao() throws SQLException {
        if (globalCountryDao == null)
            globalCountryDao = getDao(TripGlobalCountry.class);
        return globalCountryDao;
    }

    /**
     * Used only by getDataBaseFile to learn the internal path; version 1 and the empty callbacks
     * leave the file's contents untouched.
     */
    private static class InnerDBHelper extends SQLiteOpenHelper {
        private InnerDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        }
    }

}
