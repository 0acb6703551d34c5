/*
 * Gives the rest of the app one shared entry point to its local database, with three ways of
 * reaching it. Most methods stamp the incoming FusionMessage with the "dbService" service name and
 * an actor name, then dispatch it on the FusionBus, so the message goes to the FusionDBService
 * class registered under that name in the constructor. The other asynchronous methods wrap a
 * message or an id in an anonymous FusionMessageTask. That task's run() opens a table-specific
 * manager with the stored context, reads named parameters off the message and writes the result
 * back with setResponseData. A few key-value methods skip the bus and run synchronously on the
 * caller's thread, releasing their manager in a finally block.
 */
package com.taobao.trip.commonservice.evolved.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.commonservice.db.IKeyValueManager;
import com.taobao.trip.commonservice.db.ITripGlobalCountryManager;
import com.taobao.trip.commonservice.db.ITripGlobalFlightCityManager;
import com.taobao.trip.commonservice.db.ITripMessageManager;
import com.taobao.trip.commonservice.db.ITripProvinceUniversityManager;
import com.taobao.trip.commonservice.db.ITripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.db.bean.TripMessage;
import com.taobao.trip.commonservice.impl.db.KeyValueManager;
import com.taobao.trip.commonservice.impl.db.TripDatabaseHelper;
import com.taobao.trip.commonservice.impl.db.TripGlobalCountryManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripMessageManager;
import com.taobao.trip.commonservice.impl.db.TripProvinceUniversityManager;
import com.taobao.trip.commonservice.impl.db.TripTrainPrivilegeCityManager;
import com.taobao.trip.commonservice.impl.db.fusion.FusionDBService;
import com.taobao.trip.commonservice.utils.FusionMessageTask;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;

import java.util.List;

/**
 * Reached only through getInstance because the constructor is private; the context and fusionBus
 * fields are set once there and shared by every method and every task created here.
 */
public class DBManager {

    /**
     * Taken from StaticContext when the instance is built and kept for its lifetime; every
     * manager, in the tasks and in the synchronous key-value methods, is constructed with it.
     */
    private Context context;

    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object published by another thread, not a partly initialized one.
     */
    private static volatile DBManager instance;

    /**
     * Cached at construction and used by the routed methods; the task-based methods call
     * FusionBus.getInstance() again instead of using this field.
     */
    private FusionBus fusionBus;

    /**
     * Service name the routed methods put on each message; it has to match the literal registered
     * in the constructor, otherwise routed messages name a service nothing is registered under.
     */
    public static final String DEFAULT_DB_SERVICE_NAME = "dbService";

    /**
     * Runs once per process because getInstance builds at most one instance, so FusionDBService is
     * registered exactly once; every routed method below depends on this registration having
     * happened first.
     */
    private DBManager(Context context) {
        this.context = context;
        fusionBus = FusionBus.getInstance();
        fusionBus.getServiceManager().registerService("dbService", FusionDBService.class);
    }

    /**
     * Double-checked locking: after the first call the outer null test skips the lock, while the
     * inner test stops two threads that both saw null from each building an instance and
     * registering the service twice.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    // The context is read from StaticContext at this moment and reused by all
                    // later calls, whichever thread makes them.
                    instance = new DBManager(StaticContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Fire-and-forget insert: a null message is ignored, there is no callback to notify, and any
     * failure inside the task is only logged.
     */
    public void addMessage(final TripMessage message) {
        if (message == null)
            return;
        // The TripMessage is stored as the task's first parameter and cast back from mParams[0] in
        // run(), so the manager and the insert exist only when the task runs, not when addMessage
        // returns.
        FusionMessageTask task = new FusionMessageTask(message) {
            private static final long serialVersionUID = 2030206479567929035L;

            @Override
            public void run() {
                ITripMessageManager mManager = new TripMessageManager(context);
                try {
                    mManager.addMessage((TripMessage) this.mParams[0]);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    // In finally so the manager is released whether addMessage succeeds or throws.
                    mManager.release();
                }
            }

        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     * Routed write handled by the dbService actor "saveBrowseHistory"; the caller puts the data
     * and callback on the message, and a null message throws here because setService is called on
     * it directly.
     */
    public void addOrUpdateBrowseHistoryBean(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("saveBrowseHistory");
        fusionBus.dispatch(message);
    }

    /**
     *	新增或更新key-value数据
     */
    public void addorUpdateValue(FusionMessage message) {
        // Service and actor are set before dispatch because they name the handler; the caller's
        // own parameters on the message are passed along untouched.
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("addValue");
        fusionBus.dispatch(message);
    }

    /**
     * Returns early without a callback, since the only output is the response data placed on the
     * message. In run() the "list" parameter is handed to the manager's batch insert, and that
     * call's return value becomes the response.
     */
    public void batchInsertUniversityList(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = 5822818129741011039L;

            @Override
            public void run() {
                TripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                List list = null;
                if (mParams != null) {
                    list = (List) mParams.getParam("list");
                }
                mParams.setResponseData(manager.batchInsertUniversityList(list));

            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     * 删除消息接口
     * @param msgId
     */
    public void delMessage(int msgId) {
        // The int id is boxed into the task's parameters and read back as Integer in run(); like
        // addMessage there is no callback, so a failed delete is visible only in the log.
        FusionMessageTask task = new FusionMessageTask(msgId) {

            private static final long serialVersionUID = -6876512308742296003L;

            @Override
            public void run() {
                ITripMessageManager mManager = new TripMessageManager(context);
                try {
                    mManager.delMessage((Integer) this.mParams[0]);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    mManager.release();
                }
            }

        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     *	删除key-value对应数据
     */
    public void delValue(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("delValue");
        fusionBus.dispatch(message);
    }

    /**
     * Routed read of the browse-history rows by the actor "selectBrowseHistoryList"; nothing is
     * queried in this class itself.
     */
    public void getAllBrowseHistoryBean(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectBrowseHistoryList");
        fusionBus.dispatch(message);
    }

    /**
     * 从本地DB按类型获取未读消息
     */
    public void getNoReadMessageByType(FusionMessage message) {
        // Checks only for a null message, not for a callback. On any exception it reports through
        // setError with code 5, "db error" and the exception text instead of setting response
        // data, and the manager is released either way.
        if (message == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            @Override
            public void run() {
                ITripMessageManager mManager = new TripMessageManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                try {
                    // msgType has to be a String parameter; a value of another type fails this
                    // cast, and the catch below turns that into the same error report as a
                    // database failure.
                    String type = (String) mParams.getParam("msgType");
                    mParams.setResponseData(mManager.getNoReadMessageByType(type));
                } catch (Exception e) {
                    mParams.setError(5, "db error", e.getMessage());
                    Log.w("StackTrace", e);
                } finally {
                    mManager.release();
                }
            }

        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     *	获取Value
     */
    public void getValue(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("getValue");
        fusionBus.dispatch(message);
    }

    /**
     * Synchronous read on the caller's thread with a fresh KeyValueManager per call. Unlike
     * setKeyValue there is no catch, so an exception from get reaches the caller, though release
     * still runs in finally.
     */
    public String getValueFromKey(String key){
        IKeyValueManager mKeyValueManager = new KeyValueManager(context, TripDatabaseHelper.class);
        try {
            return mKeyValueManager.get(key);
        } finally {
            mKeyValueManager.release();
        }
    }

    /**
     * Marks a message read by its id inside a task; as with delMessage there is no callback, so
     * failures only appear in the log.
     */
    public void readMessage(int msgId) {
        FusionMessageTask task = new FusionMessageTask(msgId) {

            private static final long serialVersionUID = -3365617401639903448L;

            @Override
            public void run() {
                ITripMessageManager mManager = new TripMessageManager(context);
                try {
                    mManager.readMessage((Integer) this.mParams[0]);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                } finally {
                    mManager.release();
                }
            }

        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     *	取回所有城市信息
     */
    public void selectAllFlightCity(FusionMessage message) {
        // Routed call; the actor "selectAllFlightCity" does the query and answers on the same
        // message.
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectAllFlightCity");
        fusionBus.dispatch(message);
    }

    /**
     *	取回所有城市
     */
    public void selectAllHotelCity(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectAllHotelCity");
        fusionBus.dispatch(message);
    }

    /**
     * Returns early without a callback. The task takes no input parameters and sets the whole
     * province list as the response.
     */
    public void selectAllProvinceList(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = -7081713039591361188L;

            @Override
            public void run() {
                ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                mParams.setResponseData(manager.selectAllProvinceList());
            }
        };
        FusionBus.getInstance().dispatch(task);

    }

    /**
     *	取回所有城市
     */
    public void selectAllSelectionCity(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectAllSelectionCity");
        fusionBus.dispatch(message);
    }

    /**
     * Same task pattern as selectAllProvinceList, reading the full train-privilege city list
     * without parameters and placing it on the message as the response.
     */
    public void selectAllTrainPrivilegeCityList(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = 2292595680792555038L;

            @Override
            public void run() {
                ITripTrainPrivilegeCityManager manager = new TripTrainPrivilegeCityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                mParams.setResponseData(manager.selectAllTrainPrivilegeCityList());
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     *	取回站点信息
     */
    public void selectAllTrainStation(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectAllTrainStation");
        fusionBus.dispatch(message);
    }

    /**
     *	取回站点信息
     */
    public void selectAllTrainStationFromMtop(FusionMessage message) {
        // Same shape as selectAllTrainStation except for the actor name,
        // selectAllTrainStationFromMtop; which data each actor returns is decided by the dbService
        // handler.
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectAllTrainStationFromMtop");
        fusionBus.dispatch(message);
    }

    /**
     * Task path reading every global country without parameters; calls with no callback return
     * before any task is built.
     */
    public void selectAllTripGlobalCountryList(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = -8833253963088745484L;

            @Override
            public void run() {
                ITripGlobalCountryManager manager = new TripGlobalCountryManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                mParams.setResponseData(manager.selectAllTripGlobalCountryList());
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    public void selectFlightCityByCityName(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectFlightCityByCityName");
        fusionBus.dispatch(message);
    }

    public void selectFlightCityByIataCodes(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectFlightCityByIataCodes");
        fusionBus.dispatch(message);
    }

    public void selectFlightCityBySearchKey(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectFlightCityBySearchKey");
        fusionBus.dispatch(message);
    }

    public void selectFlightNearCityBySearchKey(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectFlightNearCityBySearchKey");
        fusionBus.dispatch(message);
    }

    /**
     * searchKey stays null when the parameter is absent and is passed to the manager as is, so the
     * manager decides what a missing key returns.
     */
    public void selectGlobalCityListBySearchKey(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = -5384652943417168795L;

            @Override
            public void run() {
                ITripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String searchkey = null;
                if (mParams != null) {
                    searchkey = (String) mParams.getParam("searchKey");
                }
                mParams.setResponseData(manager.selectGlobalCityListBySearchKey(searchkey));
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     * Reads "continentName" from the message and asks the global flight city manager for the
     * countries under it; the result is set as the response.
     */
    public void selectGlobalCountryListByContinentName(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = -5384652943417168795L;

            @Override
            public void run() {
                ITripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String continentName = null;
                if (mParams != null) {
                    continentName = (String) mParams.getParam("continentName");
                }
                mParams.setResponseData(manager.selectGlobalCountryListByContinentName(continentName));
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     * Same manager and parameter name as selectGlobalCityListBySearchKey, but queries countries
     * rather than cities.
     */
    public void selectGlobalCountryListBySearchKey(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = -5384652943417168795L;

            @Override
            public void run() {
                ITripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String searchkey = null;
                if (mParams != null) {
                    searchkey = (String) mParams.getParam("searchKey");
                }
                mParams.setResponseData(manager.selectGlobalCountryListBySearchKey(searchkey));
            }
        };
        FusionBus.getInstance().dispatch(task);
    }
    
    public void selectGlobalFlightCityByCityName(FusionMessage message){
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectGlobalFlightCityByCityName");
        fusionBus.dispatch(message);
    }
    
    public void selectGlobalFlightCityByIataCode(FusionMessage message){
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectGlobalFlightCityByIataCode");
        fusionBus.dispatch(message);
    }

    /**
     * Same task pattern as selectGlobalCountryListByContinentName, but asks the manager for flight
     * cities under the continent.
     */
    public void selectGlobalFlightCityListByContinentName(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = -5384652943417168795L;

            @Override
            public void run() {
                ITripGlobalFlightCityManager manager = new TripGlobalFlightCityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String continentName = null;
                if (mParams != null) {
                    continentName = (String) mParams.getParam("continentName");
                }
                mParams.setResponseData(manager.selectGlobalFlightCityListByContinentName(continentName));
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     *	取回所有热门城市
     */
    public void selectHotHotelCity(FusionMessage message) {
        // Uses the same actor as selectSpecialCity and sets the "type" parameter to 4 before
        // dispatch, so the two calls differ only in that parameter.
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectSpecialCityActor");
        message.setParam("type", 4);
        fusionBus.dispatch(message);
    }

    /**
     * 	取回所有热门城市
     */
    public void selectHotSelectionCity(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectHotSelectionCity");
        fusionBus.dispatch(message);
    }

    /**
     * Routed lookup by city code through the actor "selectHotelCityByCityCode".
     */
    public void selectHotelCityByCityCode(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectHotelCityByCityCode");
        fusionBus.dispatch(message);

    }

    /**
     *	按城市名取回城市
     */
    public void selectHotelCityByCityName(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectHotelCityByCityName");
        fusionBus.dispatch(message);
    }

    public void selectHotelCityBySearchKey(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectHotelCityBySearchKey");
        fusionBus.dispatch(message);
    }

    public void selectNearbySpotCityByCityName(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectNearbySpotCityByCityName");
        fusionBus.dispatch(message);
    }

    /**
     * Searches provinces by the "searchKey" parameter; a missing key reaches the manager as null.
     */
    public void selectProvinceListBySearchKey(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = 1962793282678587387L;

            @Override
            public void run() {
                ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String searchKey = null;
                if (mParams != null) {
                    searchKey = (String) mParams.getParam("searchKey");
                }
                mParams.setResponseData(manager.selectProvinceListBySearchKey(searchKey));
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    public void selectSelectionCityBySearchKey(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectSelectionCityBySearchKey");
        fusionBus.dispatch(message);
    }

    /**
     * Same actor as selectHotHotelCity, but leaves any "type" parameter exactly as the caller set
     * it.
     */
    public void selectSpecialCity(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectSpecialCityActor");
        fusionBus.dispatch(message);
    }

    /**
     * Train-privilege city search driven by "searchKey"; as in the other task methods, a message
     * without a callback is dropped before a task is built.
     */
    public void selectTrainPrivilegeCityListBySearchKey(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = 5299254333616798027L;

            @Override
            public void run() {
                ITripTrainPrivilegeCityManager manager = new TripTrainPrivilegeCityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String searchkey = null;
                if (mParams != null) {
                    searchkey = (String) mParams.getParam("searchKey");
                }
                mParams.setResponseData(manager.selectTrainPrivilegeCityListBySearchKey(searchkey));
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     *	取回站点信息
     */
    public void selectTrainStationBySearchKey(FusionMessage message) {
        // The actor name is "selectStationBySearchKey", not the method name, so a search on the
        // handler side has to match that string.
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectStationBySearchKey");
        fusionBus.dispatch(message);
    }

    public void selectTrainStationByStationName(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectTrainStationByStationName");
        fusionBus.dispatch(message);
    }

    /**
     * Routed with actor selectTrainStationByStationNameFromMtop, the counterpart of
     * selectTrainStationByStationName.
     */
    public void selectTrainStationByStationNameFromMtop(FusionMessage message) {
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectTrainStationByStationNameFromMtop");
        fusionBus.dispatch(message);
    }

    /**
     * Train variant of selectAllTripGlobalCountryList: same manager, but calls
     * selectTrainTripGlobalCountryList and takes no parameters.
     */
    public void selectTrainTripGlobalCountryList(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = -8833253963088745484L;

            @Override
            public void run() {
                ITripGlobalCountryManager manager = new TripGlobalCountryManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                mParams.setResponseData(manager.selectTrainTripGlobalCountryList());
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     *	按IATA代码获取航空公司
     */
    public void selectTripAirlineByIataCode(final FusionMessage message) {
        // The final modifier has no effect here because no inner class captures the message; it is
        // routed like the other actor-based calls.
        message.setService(DEFAULT_DB_SERVICE_NAME);
        message.setActor("selectTripAirlineByIataCode");
        fusionBus.dispatch(message);
    }

    /**
     * Reads both "searchKey" and "from"; "from" chooses between the train-specific country search
     * and the general country search on the same manager.
     */
    public void selectTripGlobalCountryListBySearchKey(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {
            @Override
            public void run() {
                ITripGlobalCountryManager manager = new TripGlobalCountryManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String searchKey = null;
                String from = null;
                if (mParams != null) {
                    searchKey = (String) mParams.getParam("searchKey");
                    from = (String) mParams.getParam("from");
                }
                // Constant-first equals, so a null from goes to the general query without
                // throwing. Example: from = "train" calls
                // selectTrainTripGlobalCouontryBySearchKey, while from = "flight" or no from calls
                // selectTripGlobalCountryListBySearchKey.
                if ("train".equals(from)) {
                    mParams.setResponseData(manager.selectTrainTripGlobalCouontryBySearchKey(searchKey));
                } else {
                    mParams.setResponseData(manager.selectTripGlobalCountryListBySearchKey(searchKey));
                }

            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     * Lists universities for the "province" parameter; a missing province reaches the manager as
     * null.
     */
    public void selectUniversityListByProvince(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = 7229824658237991559L;

            @Override
            public void run() {
                ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String province = null;
                if (mParams != null) {
                    province = (String) mParams.getParam("province");
                }
                mParams.setResponseData(manager.selectUniversityListByProvince(province));
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     * Passes searchKey and province together, so a search can be narrowed to one province; either
     * value may be null when absent.
     */
    public void selectUniversityListBySearchKey(FusionMessage message) {
        if (message == null || message.getFusionCallBack() == null)
            return;
        FusionMessageTask task = new FusionMessageTask(message) {

            private static final long serialVersionUID = 5262678984983351624L;

            @Override
            public void run() {
                ITripProvinceUniversityManager manager = new TripProvinceUniversityManager(context);
                FusionMessage mParams = (FusionMessage) this.mParams[0];
                String searchKey = null;
                String province = null;
                if (mParams != null) {
                    searchKey = (String) mParams.getParam("searchKey");
                    province = (String) mParams.getParam("province");
                }
                mParams.setResponseData(manager.selectUniversityListBySearchKey(searchKey, province));
            }
        };
        FusionBus.getInstance().dispatch(task);
    }

    /**
     * 保存<k,v>键值对到所有页面公用的数据库中
     * @param key
     * @param value
     */
    public void setKeyValue(String key, String value) {
        // Synchronous write on the caller's thread with its own manager, released in finally; any
        // exception is logged and swallowed, so the caller cannot tell a failed write from a
        // successful one.
        IKeyValueManager mKeyValueManager = new KeyValueManager(context, TripDatabaseHelper.class);
        try {
            // Null and empty values are both stored as "", so add always gets a non-null string.
            // Example: setKeyValue("k", null) and setKeyValue("k", "") both store "" under k,
            // while "v" is stored as "v".
            if (!TextUtils.isEmpty(value)) {
                mKeyValueManager.add(key, value);
            } else {
                mKeyValueManager.add(key, "");
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally {
            mKeyValueManager.release();
        }

    }

    /**
     * Synchronous overload of the routed delValue(FusionMessage): deletes the key on the caller's
     * thread, logs and swallows any exception, and releases the manager in finally.
     */
    public void delValue(String key) {
        IKeyValueManager mKeyValueManager = new KeyValueManager(context, TripDatabaseHelper.class);
        try {
            mKeyValueManager.del(key);
        } catch (Exception e) {
            Log.w("", e);
        } finally {
            mKeyValueManager.release();
        }
    }

}
