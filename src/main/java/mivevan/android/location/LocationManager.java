/*
 * Singleton that runs device location through a ZenvelixLocationClient and passes each result to
 * four kinds of subscriber. Pending listeners wait for a reverse-geocoded address. Deferred
 * one-shot listeners take raw coordinates. Permanent listeners receive every fix. Keyed notify
 * options fire when the city or the distance changes. Every fix enters onResult, which either
 * hands out coordinates at once or, after a cache check, asks ReverseGeoCodingService for address
 * data; applyReverseGeoResult builds a LocationVO from the reply, and publishLocation stores it in
 * the LocationCache and notifies every group. Failures pass through notifyLocationFailed, which
 * still serves a cached fix younger than 20 seconds. The locating flag makes concurrent one-time
 * requests share a single client start until a result or a failure clears it.
 */
package mivevan.android.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.DPoint;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.location.internal.ZenvelixLocationChangedListener;
import mivevan.android.location.internal.ZenvelixLocationClient;
import mivevan.android.location.internal.LocationUtils;
import mivevan.android.location.internal.MtopLocationInfoBean;
import mivevan.android.location.internal.ReverseGeoCodingService;
import mivevan.android.location.internal.Util;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;

/**
 * 定位管理类
 */
public class LocationManager implements ZenvelixLocationChangedListener {

    /**
     * 定位状态改变回调接口
     */
    public interface LocationChangeNotifyListener {

        /**
         * 定位数据更新回调接口
         */
        void onNotify(String key, LocationVO vo);
    }

    /**
     * 定位变化通知配置
     */
    public static class LocationChangeNotifyOption {

        /**
         * 唯一回调key
         */
        public String key;

        /**
         * 0 : 城市变化时回调
         * 1 : 按距离变化回调,配合参数minDistance使用
         */
        public String notifyType = "0";

        /**
         * 最小距离，notifyType = 1时才生效
         */
        public int minDistance = 0;

        /**
         * 位置信息存储
         */
        public LocationVO lastLocation;

        /**
         * 回调监听器
         */
        public LocationChangeNotifyListener notifyListener;

    }

    /**
     * 单例模式保证不会有多个LocationManager对象
     */
    private static volatile LocationManager instance = null;

    /**
     * Context used to look up the Mtop instance in onResult; the location client itself is built
     * from StaticContext.
     */
    private final Context context;
    /**
     * 定位客户端
     */
    private ZenvelixLocationClient locationClient;
    /**
     * 定位参数
     */
    private LocationOptions options;
    /**
     * Holds the last published location; it is written on every publishLocation call and read by
     * the fresh-cache shortcuts, the failure fallback and the getCached getters.
     */
    private final LocationCache cache;

    /**
     * 正在定位的请求
     */
    private final List<LocationChangeListener> pendingListeners;
    /**
     * 永久定位的请求
     */
    private final List<PermanentListener> permanentListeners;
    /**
     * 监听定位状态，回调后清空
     */
    private final List<LocationChangeListener> oneShotListeners;
    /**
     * 定位变化配置
     */
    private final Map<String, LocationChangeNotifyOption> notifyOptions;

    /**
     * True from the moment a one-time request starts the client until a published location or a
     * failure clears it; requests that arrive in between only queue their listeners.
     */
    private final AtomicBoolean locating;
    /**
     * Makes sure the AppMonitor timing measure is registered only once, before the first stat
     * commit.
     */
    private final AtomicBoolean dimensionRegistered = new AtomicBoolean(false);

    /**
     * 定位埋点 上报间隔时间
     */
    private long reportDuration = 2 * 60 * 60 * 1000;


    /**
     * 定位参数的锁
     */
    private final Object optionsLock = new Object();

    /**
     * Creates empty listener lists and a synchronized map for notify options, reads the report
     * interval from config, and builds the location client with this manager as its listener; the
     * permission check only logs, and its result is not kept.
     */
    private LocationManager(Context context) {
        this.context = context;
        checkLocationPermission();
        int gpsOpen = Util.defaultLocationCode;
        cache = new LocationCache();
        pendingListeners = new ArrayList<>(3);
        permanentListeners = new ArrayList<>(3);
        oneShotListeners = new ArrayList<>(3);
        notifyOptions = Collections.synchronizedMap(new HashMap<String, LocationChangeNotifyOption>());
        locating = new AtomicBoolean(false);

        // The config value is in milliseconds: 7200 * 1000 = 7,200,000 ms, the same two hours as
        // the field default.
        reportDuration = UniApi.getConfigService().getInt("lbs_track_config", "report_duration", 7200 * 1000);//默认2小时

        if (locationClient == null) {
            // The client reports every fix and every error back through onResult on this instance.
            locationClient = new ZenvelixLocationClient(StaticContext.getContext());
            locationClient.setListener(this);
        }
    }

    /**
     * Double-checked locking on the volatile instance. The privacy consent calls to
     * AMapLocationClient run before the first construction, and the launch-screen names are added
     * only once, inside the same guarded block.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            synchronized (LocationManager.class) {
                if (instance == null) {
                    Context context = StaticContext.getContext();
                    // 高德定位隐私合规
                    // 同意隐私政策
                    AMapLocationClient.updatePrivacyShow(context, true, true);
                    AMapLocationClient.updatePrivacyAgree(context, true);
                    instance = new LocationManager(context);

                    // 启动页中不允许请求定位
                    launchActivityWhitelist.add("com.alipay.mobile.quinox.LauncherActivity");
                    // These are the activity class names for which requestLocationWithOptions
                    // refuses a request with code -15.
                    launchActivityWhitelist.add("com.taobao.trip.splash.ui.VideoSplashActivity");
                    launchActivityWhitelist.add("com.taobao.trip.splash.ui.ImageSplashActivity");
                }
            }
        }
        return instance;
    }

    /**
     * 将原始定位回调给持续定位的监听器
     */
    private void dispatchRawLocation(Location rawLocation) {
        /**
         * 处理GPS 原始数据
         */
        LocationVO vo = new LocationVO();
        // Only coordinates and bearing are copied, with no address or city code, and the same
        // longitude goes into both setters; a non-permanent entry would reject this value in
        // shouldNotify because it has no city code.
        vo.setLatitude(rawLocation.getLatitude());
        vo.setLongtitude(rawLocation.getLongitude());
        vo.setLongitude(rawLocation.getLongitude());
        vo.setBearing(rawLocation.getBearing());

        // The flag records whether ACCESS_FINE_LOCATION is granted at dispatch time.
        boolean allowLocationPermission = PermissionsHelper.hasAllPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        vo.setFineLocation(allowLocationPermission);
        notifyPermanentListeners(vo);
    }

    /**
     * 持续定位的监听器
     */
    private static class PermanentListener {
        /**
         * Last location delivered to this listener. shouldNotify compares it with the next fix,
         * and it is reset to null after a reported failure.
         */
        private volatile LocationVO lastLocation;
        private LocationChangeListener listener;
        /**
         * When true, the listener gets every fix and every failure; entries are created only in
         * requestPermanentLocation, and always with true.
         */
        private boolean permanent;

        public PermanentListener(LocationVO last, LocationChangeListener listener, boolean permanent) {
            this.lastLocation = last;
            this.listener = listener;
            this.permanent = permanent;
        }

        /**
         * 判断该监听器是否能接收这个消息
         */
        public boolean shouldNotify(LocationVO lastLocation, LocationVO newLocation) {
            // 持续定位需要持续返回
            if (permanent) {
                // This returns before newLocation is examined, so a permanent listener is also
                // told about failures, where notifyLocationFailed passes null.
                return true;
            }
            // 新定位有城市编码时才可能通知
            if (newLocation!= null && !TextUtils.isEmpty(newLocation.getCityCode())) {
                // 如果上次定位为空也返回
                if (lastLocation == null) {
                    // For non-permanent entries: last city code "A" with new "A" gives false, new
                    // "B" gives true, and a new fix with an empty city code, or null, gives false.
                    return true;
                }
                // 如果定位city变化了，返回
                return !TextUtils.equals(lastLocation.getCityCode(), newLocation.getCityCode());
            } else {
                // 新定位无城市编码，不通知
                return false;
            }
        }
    }

    /**
     * 定位失败后回调函数
     */
    void notifyLocationFailed(int errorCode, String msg) {
        // 无论是否成功，都恢复可定位状态，允许下次定位
        locating.set(false);
        // A cached location younger than 20 s is delivered to every listener group as a success
        // instead of the error. A failure 15 s after a publish therefore looks like a normal fix
        // to callers.
        boolean hasValidCache;
        List<LocationChangeListener> currentListeners;
        LocationVO vo = cache.getLocationIfFresh(20 * 1000);
        hasValidCache = vo != null;
        // Listeners are copied under the lock and called outside it, so a callback may queue a new
        // request. Only the copied entries are removed afterwards, so listeners added during the
        // callbacks stay queued.
        synchronized (pendingListeners) {
            currentListeners = new ArrayList<>(pendingListeners);
        }
        if (hasValidCache) {
            UniApi.getLogger().w("Location", "locating failed for " + msg + ", but cache valid");
            for (LocationChangeListener pendingListener : currentListeners) {
                if (pendingListener != null) {
                    pendingListener.onLocationChange(vo);
                }
            }

            // Permanent and one-shot listeners get the cached fix as if it had just been
            // published; notify options and the cache itself are left as they are.
            notifyPermanentListeners(vo);
            notifyOneShotListeners(vo);
        } else {
            UniApi.getLogger().w("Location", "locating failed for " + msg + ", and cache invalid");
            for (LocationChangeListener pendingListener : currentListeners) {
                if (pendingListener != null) {
                    pendingListener.onLocationFailed(errorCode, msg);
                }
            }

            // Only entries whose shouldNotify accepts a null location, which are the permanent
            // ones, hear about the failure. Their lastLocation is cleared so the next fix counts
            // as new.
            synchronized (permanentListeners) {
                for (PermanentListener permanentListener : new ArrayList<>(permanentListeners)) {
                    if (permanentListener != null && permanentListener.shouldNotify(permanentListener.lastLocation, null)) {
                        permanentListener.listener.onLocationFailed(errorCode, msg);
                        permanentListener.lastLocation = null;
                    }
                }
            }
            notifyOneShotFailed(errorCode, msg);
        }
        // Removal runs after all callbacks: for each snapshot element, ArrayList.remove drops one
        // entry that equals it.
        synchronized (pendingListeners) {
            for (LocationChangeListener notified : currentListeners) {
                pendingListeners.remove(notified);
            }
        }

        // The failure event carries the code and the message, with both coordinates reported as 0.
        Map<String, String> properties = new HashMap<>();
        properties.put("error_code", String.valueOf(errorCode));
        properties.put("error_info", msg);
        Util.reportLocationEvent("Fail", "current", 0, 0, properties);
    }

    /**
     * 定位成功后回调
     */
    private void notifyOneShotListeners(LocationVO vo) {
        // Each one-shot listener is called once with the value and then dropped, using the same
        // snapshot-call-remove pattern as the pending list.
        List<LocationChangeListener> currentListeners;
        synchronized (oneShotListeners) {
            currentListeners = new ArrayList<>(oneShotListeners);
        }
        for (LocationChangeListener pendingListener : currentListeners) {
            if (pendingListener != null) {
                pendingListener.onLocationChange(vo);
            }
        }
        synchronized (oneShotListeners) {
            for (LocationChangeListener notified : currentListeners) {
                oneShotListeners.remove(notified);
            }
        }
    }

    /**
     * Failure counterpart of notifyOneShotListeners; it runs only when no cache younger than 20 s
     * could be used instead.
     */
    private void notifyOneShotFailed(int errorCode, String msg) {
        List<LocationChangeListener> currentListeners;
        synchronized (oneShotListeners) {
            currentListeners = new ArrayList<>(oneShotListeners);
        }
        for (LocationChangeListener listener : currentListeners) {
            if (listener != null) {
                listener.onLocationFailed(errorCode, msg);
            }
        }
        synchronized (oneShotListeners) {
            for (LocationChangeListener notified : currentListeners) {
                oneShotListeners.remove(notified);
            }
        }
    }

    /**
     * 定位状态回调
     */
    private void notifyPermanentListeners(LocationVO newVo) {
        // Unlike the other dispatchers, this keeps the list lock while it calls listeners, so
        // another thread that adds or stops permanent location waits until dispatch ends.
        // Iterating a copy lets a callback on the same thread change the list.
        synchronized (permanentListeners) {
            for (PermanentListener permanentListener : new ArrayList<>(permanentListeners)) {
                if (permanentListener != null) {
                    if (permanentListener.shouldNotify(permanentListener.lastLocation, newVo)) {
                        permanentListener.listener.onLocationChange(newVo);
                        permanentListener.lastLocation = newVo;
                    }
                }
            }
        }
    }

    /**
     * 刷新定位状态
     */
    private void publishLocation(LocationVO vo) {
        // The cache is written and locating is cleared before any callback runs. A listener that
        // calls requestLocation again with the same params therefore gets this value from the
        // 5-second fresh check, or else starts a new request.
        cache.saveLocation(vo);

        locating.set(false);

        try {
            if (vo != null) {
                Iterator iterator;
                // The synchronized map is copied while its own lock is held, so adding or removing
                // options concurrently cannot disturb the iteration.
                synchronized (notifyOptions) {
                    iterator = new HashMap<>(notifyOptions).entrySet().iterator();
                }
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    LocationChangeNotifyOption option = (LocationChangeNotifyOption) entry.getValue();
                    if (option == null) {
                        continue;
                    }
                    String notifyType = option.notifyType;
                    // City mode fires when the option has no stored city code yet, or when the
                    // code differs. For example, stored "A" and new "A" is skipped, while new "B"
                    // fires and becomes the stored location. Fixes without a city code are
                    // ignored.
                    if ("0".equals(notifyType)) {
                        if (!TextUtils.isEmpty(vo.getCityCode())) {
                            boolean unfilled = option.lastLocation == null ? true : TextUtils.isEmpty(option.lastLocation.getCityCode());
                            boolean changed = unfilled || !vo.getCityCode().equals(option.lastLocation.getCityCode());
                            if (unfilled || changed) {
                                //新的定位信息，保存并回调提示
                                option.lastLocation = vo;
                                if (option.notifyListener != null) {
                                    option.notifyListener.onNotify(option.key, vo);
                                }
                            }
                        }
                    } else if ("1".equals(notifyType)) {
                        // Only fixes with latitude above 0 and a longitude above 0 from either
                        // getter are considered; any other fix leaves the option unchanged.
                        if (vo.getLatitude() > 0 && (vo.getLongitude() > 0 || vo.getLongtitude() > 0)) {
                            // A stored location with a non-positive latitude or longitude counts
                            // as no baseline, so the first usable fix fires at once.
                            if (option.lastLocation == null || (option.lastLocation.getLatitude() <= 0 || option.lastLocation.getLongitude() <= 0)) {
                                //第一次刷新，保存并回调
                                option.lastLocation = vo;
                                if (option.notifyListener != null) {
                                    option.notifyListener.onNotify(option.key, vo);
                                }
                            } else {
                                //新的定位信息，保存并回调提示
                                double distance = LocationUtils.distance(new DPoint(option.lastLocation.getLatitude(), option.lastLocation.getLongitude()), new DPoint(vo.getLatitude(), vo.getLongitude()));
                                if (distance > option.minDistance) {
                                    option.lastLocation = vo;
                                    if (option.notifyListener != null) {
                                        option.notifyListener.onNotify(option.key, vo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while handling options is logged and swallowed, so the pending,
            // permanent and one-shot listeners below are still notified.
            UniApi.getLogger().e("app_LocationManager", "handleLocationChangeNotify -> 参数处理异常 e=" + e.toString());
        }

        // Pending listeners are served after the notify options, with the same
        // snapshot-then-remove handling as in notifyLocationFailed.
        List<LocationChangeListener> currentListeners;
        synchronized (pendingListeners) {
            currentListeners = new ArrayList<>(pendingListeners);
        }
        for (LocationChangeListener pendingListener : currentListeners) {
            if (pendingListener != null) {
                pendingListener.onLocationChange(vo);
            }
        }
        synchronized (pendingListeners) {
            for (LocationChangeListener notified : currentListeners) {
                pendingListeners.remove(notified);
            }
        }

        notifyPermanentListeners(vo);
        notifyOneShotListeners(vo);
        // By this point every listener group has already been called with vo, null included; only
        // the tracking map below needs a value.
        if (vo == null) {
            return;
        }

        Map<String, String> properties = new HashMap<>();
        properties.put("currentPage", UniApi.getUserTracker().getCurrentPageName());
        properties.put("country", vo.getCountry());
        properties.put("province", vo.getProvince());
        properties.put("city", vo.getCity());
        properties.put("address", vo.getAddress());
        properties.put("long", "" + vo.getLongtitude());
        properties.put("lat", "" + vo.getLatitude());
        properties.put("provider", vo.getProvider());
        properties.put("cityCode", vo.getCityCode());
        // location_time counts milliseconds since the request that last started the client. A
        // request started at 1000 and published at 3500 gives 2500.
        properties.put("location_time", String.valueOf(System.currentTimeMillis() - requestStartTime));

    }

    void applyReverseGeoResult(MtopLocationInfoBean bean) {
        // A null response is a failure with code -3, the same code used for a cancelled or failed
        // request. That code still allows a fresh cache to answer.
        if (bean == null) {
            notifyLocationFailed(-3, "");
        } else {
            // A missing city name and a missing country become empty strings, and a missing detail
            // falls back to the city name, so the address is never null.
            if (bean.getCityName() == null) {
                bean.setCityName("");
            }
            if (bean.getDetail() == null) {
                bean.setDetail(bean.getCityName());
            }
            if (bean.getCountry() == null) {
                bean.setCountry("");
            }
            LocationVO vo = new LocationVO();
            vo.setProvider(bean.getSource());
            vo.setAddress(bean.getDetail());
            vo.setIataCode(bean.getIataCode());
            vo.setCountry(bean.getCountry());
            vo.setProvince(bean.getProvince());
            vo.setCity(bean.getCityName());
            vo.setFullCityName(bean.getFullCityName());
            vo.setCityCode(bean.getCityCode());
            vo.setDistrict(bean.getDistrict());
            vo.setDivisionId(bean.getDivisionId());

            boolean allowLocationPermission = PermissionsHelper.hasAllPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            vo.setFineLocation(allowLocationPermission);

            // Coordinates arrive as strings. If parsing throws, including on null, the exception
            // is logged and any value not yet parsed stays 0: a valid latitude with a bad
            // longitude gives (lat, 0).
            double latitude = 0;
            double longtitude = 0;
            try {
                latitude = Double.parseDouble(bean.getLatitude());
                longtitude = Double.parseDouble(bean.getLongtitude());
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
            vo.setLatitude(latitude);
            vo.setLongtitude(longtitude);
            vo.setLongitude(longtitude);
            vo.setPois(bean.getPois());
            vo.setAois(bean.getAois());
            publishLocation(vo);
        }
    }

    /**
     * Milliseconds taken by the last reverse-geocoding call, from onStart to onFinish, written by
     * the callback in onResult.
     */
    long reverseGeoCodingDuration;

    /**
     * Records a success alarm and a timing stat grouped by country; a null bean is not counted
     * here.
     */
    void reportReverseGeoCodingStat(long duration, MtopLocationInfoBean bean) {
        if (bean == null) {
            return;
        }

        AppMonitor.Alarm.commitSuccess("ZenvelixLocation", "reverseGeoCodingSuccRate");

        // getAndSet lets only one caller register the measure, even if two results finish at the
        // same moment.
        if (!dimensionRegistered.getAndSet(true)) {
            DimensionSet dimensions = DimensionSet.create().addDimension("locationCountry");
            MeasureSet measures = MeasureSet.create().addMeasure("reverseGeoCodingTime");
            AppMonitor.register("ZenvelixLocation", "reverseGeoCodingTime", measures, dimensions);
        }

        DimensionValueSet dimenVs = DimensionValueSet.create();
        dimenVs.setValue("locationCountry", bean.getCountry());

        MeasureValueSet valuevs = MeasureValueSet.create();
        valuevs.setValue("reverseGeoCodingTime", (double) duration);

        AppMonitor.Stat.commit("ZenvelixLocation", "reverseGeoCodingTime", dimenVs, valuevs);

    }

    /**
     * Set only when a one-time request actually starts the client; publishLocation reads it to
     * compute location_time.
     */
    private long requestStartTime;

    /**
     * LocationCallBack 回调函数
     */
    @Override
    public void onResult(final Location location, int errorCode, String msg) {
        UniApi.getLogger().d("ZenvelixLocation", "onLocationChanged " + location);
        // A null location or a nonzero code is passed on as a failure. A fix at exactly (0, 0) is
        // also treated as a failure, with code -2.
        if (location == null || errorCode != 0) {
            notifyLocationFailed(errorCode, msg);
            return;
        }
        if (location.getLongitude() == 0 && location.getLatitude() == 0) {
            notifyLocationFailed(-2, "定位经纬度均为0");
            return;
        }
        double latitude = location.getLatitude();
        double longtitude = location.getLongitude();
        float bearing = location.getBearing();
        // 调试用的模拟经纬度
        final String mock_lat = UniApi.getEnvironment().getString("mock_lat");
        final String mock_lng = UniApi.getEnvironment().getString("mock_lng");
        LocationVO mockLocationVO = null;
        if (!TextUtils.isEmpty(mock_lat) && !TextUtils.isEmpty(mock_lng)) {
            mockLocationVO = new LocationVO();
            mockLocationVO.setLatitude(Double.parseDouble(mock_lat));
            mockLocationVO.setLongtitude(Double.parseDouble(mock_lng));
            mockLocationVO.setLongitude(Double.parseDouble(mock_lng));
        }
        boolean isMockLocation = mockLocationVO != null;
        if (isMockLocation) {
            latitude = mockLocationVO.getLatitude();
            longtitude = mockLocationVO.getLongtitude();
        }

        // 更新Mtop请求携带的坐标
        Mtop mtop = Mtop.instance(context, UniApi.getEnvironment().getTtid());
        mtop.setCoordinates(String.valueOf(longtitude), String.valueOf(latitude));

        // There are three routes. If one-shot listeners wait and no pending listener does, they
        // get raw coordinates without geocoding. A purely permanent session hands raw fixes to
        // permanent listeners. Any other case resolves an address. For example, no pending
        // listener and one one-shot listener takes the first route.
        boolean oneShotMode = pendingListeners.isEmpty() && !oneShotListeners.isEmpty();
        if (oneShotMode) {
            // If a permanent session is active, permanent listeners get this fix as well.
            if (isPermanentReady()) {
                dispatchRawLocation(location);
            }
            /**
             * 一次定位模式,不做逆地理编码
             */
            LocationVO vo = new LocationVO();
            vo.setBearing(bearing);
            vo.setLatitude(latitude);
            vo.setLongitude(longtitude);
            vo.setLongtitude(longtitude);
            notifyOneShotListeners(vo);
            // publishLocation is not called on this route, so locating is cleared here, and the
            // cache is not updated.
            locating.set(false);
        } else if (isPermanentReady()) {
            dispatchRawLocation(location);
        } else {
            // The cache is reused only when it has a full city name, the last request had no extra
            // params, and latitude and longitude each differ from the new fix by less than 0.0001
            // degrees. For example, cached 30.12340 and new 30.12345 passes.
            boolean useCache = false;
            if (!isMockLocation) {
                LocationVO cached = cache.getLocation();
                useCache = cached != null && !TextUtils.isEmpty(cached.getFullCityName());
                useCache = useCache &&
                        (this.options == null || this.options.getParams().isEmpty());
                useCache = useCache &&
                        Math.abs(cached.getLatitude() - location.getLatitude()) < 0.0001;
                useCache = useCache &&
                        Math.abs(cached.getLongitude() - location.getLongitude()) < 0.0001;
            }
            if (useCache) {
                // Republishing the cached value notifies every listener group and every notify
                // option without a network request.
                publishLocation(cache.getLocation());
            } else {
                // 进行逆地理编码
                ReverseGeoCodingService.requestLocationInfo(latitude, longtitude,
                        this.options == null ? new HashMap<String, String>() : this.options.getParams(),
                        new FusionCallBack() {
                            // Set in onStart, and onFinish measures the duration from it, so the
                            // timing depends on onStart running first.
                            private long startTime;
                            private final LocationManager manager = LocationManager.this;

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                // Both cancel and failure map to code -3, which lets a cache
                                // younger than 20 s still answer.
                                manager.notifyLocationFailed(-3, "");
                            }

                            @Override
                            public void onFailed(FusionMessage fusionMessage) {
                                super.onFailed(fusionMessage);

                                manager.notifyLocationFailed(-3, fusionMessage.getErrorMsg());
                                // The failure alarm carries the response's error code and message.
                                AppMonitor.Alarm.commitFail("ZenvelixLocation", "reverseGeoCodingSuccRate",
                                        String.valueOf(fusionMessage.getErrorCode()), fusionMessage.getErrorMsg());
                            }

                            @Override
                            public void onFinish(FusionMessage fusionMessage) {
                                super.onFinish(fusionMessage);
                                // The result is applied to listeners before the stat is reported;
                                // both read the same response object.
                                manager.reverseGeoCodingDuration = System.currentTimeMillis() - startTime;
                                manager.applyReverseGeoResult((MtopLocationInfoBean) fusionMessage.getResponseData());
                                manager.reportReverseGeoCodingStat(manager.reverseGeoCodingDuration, (MtopLocationInfoBean) fusionMessage.getResponseData());
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                startTime = System.currentTimeMillis();
                            }
                        });
            }
        }
    }

    /**
     * Activity class names during which one-time requests are refused; the list is filled once, in
     * getInstance.
     */
    private static final ArrayList<String> launchActivityWhitelist = new ArrayList<>();

    /**
     * 判断是否有定位权限
     */
    public boolean checkLocationPermission() {
        try {
            // Returns false only when neither coarse nor fine location is granted. If the check
            // throws, the exception is logged and true is returned.
            if (!PermissionsHelper.hasAllPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !PermissionsHelper.hasAllPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                UniApi.getLogger().w("app_LocationManager", "Location Permission is Denied!");
                int code = Util.defaultLocationCode;
                return false;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        int code = Util.defaultLocationCode;
        return true;
    }

    /**
     * 获取缓存的城市
     */
    public String getCachedCity() {
        // Without permission, null is returned before the cache is read and no hit or miss is
        // reported; an empty city counts as a miss.
        if (!checkLocationPermission()) {
            return null;
        }

        LocationVO vo = cache.getLocation();
        String city = vo == null ? null : vo.getCity();
        if (TextUtils.isEmpty(city)) {
            Util.reportCacheStatus("city", "miss");
        } else {
            Util.reportCacheStatus("city", "hit");
        }
        return city;
    }

    /**
     * 获取国家
     */
    public String getCachedCountry() {
        // Unlike getCachedCity, this reads the cache without a permission check.
        LocationVO vo = cache.getLocation();
        String country = vo == null ? null : vo.getCountry();
        if (TextUtils.isEmpty(country)) {
            Util.reportCacheStatus("country", "miss");
        } else {
            Util.reportCacheStatus("country", "hit");
        }
        return country;
    }

    public long getReportDuration() {
        // Value in milliseconds, taken from config, with 7,200,000 as the default.
        return reportDuration;
    }

    /**
     * 获取定位缓存
     */
    public LocationVO getLocation() {
        // Returns null when permission is missing or both the GPS and network providers are off; a
        // null listener is passed, so no callback happens.
        if (!checkPermissionAndService(null)) {
            return null;
        }

        LocationVO locationVO = cache.getLocation();
        if( locationVO != null )
        {
            Util.reportCacheStatus("location", "hit");
        }else
        {
            Util.reportCacheStatus("location", "miss");
        }
        return locationVO;
    }

    /**
     * 请求单次定位，定位后，回调地址解析后的定位。
     *
     * @param locationOptions 定位选项
     */
    public void requestLocationWithOptions(final LocationChangeListener listener, @NonNull LocationOptions locationOptions) {
        // Checks run in order, and each one ends the request through a callback: permission and
        // service, a 5-second cache for unchanged params, the cache during permanent location,
        // background state (-14) and the launch screen (-15).
        if (!checkPermissionAndService(listener)) {
            return;
        }

        // （局部缓存）如果五秒内已经有一个相同设置的定位，直接返回该定位
        if (locationOptions.getParams().equals(options == null ? new HashMap<>() : options.getParams())) {
            LocationVO vo = cache.getLocationIfFresh(5 * 1000);
            if (vo != null) {
                listener.onLocationChange(vo);
                return;
            }
        }
        // （全局缓存）如果已经有一个永久定位，直接返回即可
        if (permanentLocating.get()) {
            // During permanent location no one-time request is started; an empty cache is reported
            // as -2.
            LocationVO vo = cache.getLocation();
            if (vo != null) {
                listener.onLocationChange(vo);
            } else {
                listener.onLocationFailed(-2, "无定位权限");
            }
            return;
        }
        if (!RunningPageStack.isAppForeground()) { // 应用后台发起的定位一律返回
            UniApi.getLogger().e("Location", "request location is foreground" + RunningPageStack.isAppForeground());
            listener.onLocationFailed(-14, "应用后台请求定位");
            return;
        }
        // 启动页中不允许请求定位
        Activity activity = RunningPageStack.getTopActivity();
        // Matching uses the exact class name of the top activity against launchActivityWhitelist.
        if (launchActivityWhitelist.contains(activity.getClass().getName())) {
            UniApi.getLogger().e("Location", "request location in launcher activity: " + activity.getClass().getName());
            listener.onLocationFailed(-15, "应用启动请求定位");
            return;
        }

        // 根据配置决定是否合并定位回调并通知
        if (locationOptions.isDeferred()) {
            synchronized (oneShotListeners) {
                /**
                 * 一次定位
                 */
                this.oneShotListeners.add(listener);
            }
        } else {
            synchronized (pendingListeners) {
                /**
                 * 回调前合并定位
                 */
                if (listener != null) {
                    pendingListeners.add(listener);
                }
            }
        }

        // 防止重复请求定位
        if (!locating.getAndSet(true)) {
            requestStartTime = System.currentTimeMillis();
            locationClient.startLocating(false, locationOptions);//设置定位参数
            synchronized (optionsLock) {
                // The stored options feed the params comparison above and the params sent with
                // reverse geocoding, and they decide whether onResult may reuse the cache.
                this.options = locationOptions;
            }
        }
    }

    public boolean isLocationServiceEnabled() {
        if (!checkLocationPermission()) {
            return false;
        }
        // The platform type is written out in full because this class has the same simple name;
        // the method is true when either the GPS or the network provider is enabled.
        android.location.LocationManager lm = (android.location.LocationManager) StaticContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        boolean gps = lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    private boolean checkPermissionAndService(LocationChangeListener listener){
        // A missing permission gives -2 and a disabled service gives -3. The service check is
        // skipped once permission has failed, each failure reports its own event, and a null
        // listener only gets the false result.
        boolean canGo = true;
        String msg = "";
        int code = 0;
        // 权限
        if(!checkLocationPermission()){
            Util.reportLocationPermissionEvent("Denied", "current");
            canGo = false;
            msg += "无定位权限";
            code = -2;
        }
        // service
        if(canGo && !isLocationServiceEnabled()){
            canGo = false;
            Util.reportLocationPermissionEvent("NotEnabled", "current");
            msg = "定位服务未开启";
            code = -3;
        }
        if(!canGo){
            if(null != listener){
                listener.onLocationFailed(code, msg);
            }
            return  canGo;
        }

        return true;
    }

    public void addNotifyOption(LocationChangeNotifyOption option) {
        // The baseline is the current cached location, or null without permission or service, so
        // the first publish fires only if it differs. A second option with the same key replaces
        // the first.
        option.lastLocation = getLocation();
        notifyOptions.put(option.key, option);
    }

    public void removeNotifyOption(String key) {
        // Null or empty keys are ignored.
        if (!TextUtils.isEmpty(key)) {
            notifyOptions.remove(key);
        }
    }

    /**
     * 判断是否永久定位
     */
    private boolean isPermanentReady() {
        // True only while permanent location is on, no one-time request waits, and every permanent
        // entry is marked permanent; an empty permanent list still gives true.
        if (!permanentLocating.get()) {
            return false;
        }
        if (!pendingListeners.isEmpty()) {
            return false;
        }
        synchronized (permanentListeners) {
            for (PermanentListener permanentListener : permanentListeners) {
                if (!permanentListener.permanent) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断是否永久定位
     */
    private final AtomicBoolean permanentLocating = new AtomicBoolean(false);

    /**
     * 默认定位参数，进行单次定位
     */
    public void requestLocation(LocationChangeListener listener) {
        // Default options have no params and are not deferred, so the listener waits for a
        // geocoded address.
        LocationOptions locationOptions = new LocationOptions();
        requestLocationWithOptions(listener, locationOptions);
    }

    /**
     * 持续定位
     */
    public void requestPermanentLocation(LocationChangeListener listener) {
        // Each call adds another entry, with the cached fix as its baseline, and calls
        // startLocating(true) again; adding the same listener twice gives two entries, so it is
        // called twice per fix.
        if (!checkPermissionAndService(listener)) {
            return;
        }
        permanentLocating.set(true);
        synchronized (permanentListeners) {
            if (listener != null) {
                LocationVO cached = null;
                if (checkLocationPermission()) {
                    cached = cache.getLocation();
                }

                this.permanentListeners.add(new PermanentListener(cached, listener, true));
            }
        }
        if (!checkLocationPermission()) {
            Util.reportLocationPermissionEvent("Denied", "current");
        }
        LocationOptions locationOptions = new LocationOptions();
        locationClient.startLocating(true, locationOptions);//设置定位参数
    }

    /**
     * 停止持续定位
     */
    public void stopPermanentLocation() {
        // Removes all permanent listeners at once and stops the client; the permanent flag is
        // cleared last.
        synchronized (permanentListeners) {
            this.permanentListeners.clear();
        }
        if (locationClient != null) {
            locationClient.stopLocating();
        }
        permanentLocating.set(false);
    }
}
