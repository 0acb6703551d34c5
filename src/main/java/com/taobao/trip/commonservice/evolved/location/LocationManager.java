/*
 * Tracks the device's location for the app and hands it to callers, either synchronously from a
 * cache or asynchronously through listeners. A one-shot request() is answered from a fresh cache
 * when it can; otherwise the listener waits in a queue while one client fix runs. The client
 * reports back through onLocationChanged. That fix is either matched to the cached location or
 * sent to the server for reverse geocoding, and the outcome goes to notifyLocationSuccess or
 * notifyLocationFailed. Those update the cache, notify and dequeue the waiting listeners, and pass
 * results to permanent listeners filtered by PermanentListener.isNeedNotify. In continuous mode,
 * raw fixes skip geocoding and reach only permanent listeners.
 */
package com.taobao.trip.commonservice.evolved.location;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.zenvelix.location.ZenvelixLocationChangedListener;
import com.zenvelix.location.ZenvelixLocationClient;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.api.TripSwitcher;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.evolved.location.speculate.SpeculateLocationNet;
import com.taobao.trip.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.intf.Mtop;

public class LocationManager implements ZenvelixLocationChangedListener
{
  static final String logTag;
  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly built instance.
   */
  private static volatile LocationManager instance;
  public static final String ERROR_INFO_NO_PERMISSION = "无定位权限";
  private Context context;
  private CoarseCellLocation coarseCellLocation;
  private LocationCache cache;
  /**
   * One-shot listeners that are removed once notified; every access synchronizes on the list
   * itself.
   */
  private final List<LocationChangeListener> waitingListeners;
  /**
   * Listeners that stay until unregistered or cleared by stopContinuouseLocation; guarded by this
   * list's own monitor.
   */
  private final List<PermanentListener> permanentListeners;
  /**
   * True while a one-shot fix or geocoding round trip is in flight, so that many waiting listeners
   * share one client request; both notify methods reset it.
   */
  private AtomicBoolean locating;
  private LocationTicker ticker;
  /**
   * Guards the one-time AppMonitor registration in registerReverseGeoTimeMeasure.
   */
  private AtomicBoolean dimensionRegistered = new AtomicBoolean(false);
  /**
   * Refreshed by every checkLocationPermission call and mirrored into Util.mLocationPermission.
   */
  private boolean hasLocationPermission = true;
  private ZenvelixLocationClient locationClient;
  /**
   * Set by requestContinuousLocation and cleared by stopContinuouseLocation; while true, request()
   * answers from the cache and fixes skip reverse geocoding.
   */
  private AtomicBoolean continuousLocating = new AtomicBoolean(false);
  /**
   * Set when a one-shot client request starts; trackLocationSuccess measures location_time from
   * it.
   */
  private long requestStartTime;
  /**
   * Duration in milliseconds of the last reverse geocoding round trip, written by its callback and
   * read by trackLocationSuccess.
   */
  long locationDuration;
  public static final int ERROR_TYPE_NO_PERMISSION = -2;
  public static final int ERROR_TYPE_SERVER = -3;

  /**
   * The ticker is built last so that it is seeded with the time already held by the cache.
   */
  private LocationManager(Context context)
  {
    this.context = context;
    this.hasLocationPermission = checkLocationPermission();
    Util.mLocationPermission = this.hasLocationPermission;
    this.coarseCellLocation = new CoarseCellLocation(this.context);
    this.cache = new LocationCache();
    this.waitingListeners = new ArrayList(3);
    this.permanentListeners = new ArrayList(3);
    this.locating = new AtomicBoolean(false);
    // Registers this object as the client's listener, so every fix arrives at onLocationChanged.
    initLocationClient();
    this.ticker = new LocationTicker(this.cache.getCachedTime());
  }

  /**
   * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
   * second check stops two threads from both constructing the instance.
   */
  public static LocationManager getInstance() {
    if (instance == null)
      synchronized (LocationManager.class)
      {
        if (instance == null) {
          instance = new LocationManager(StaticContext.context());
        }
      }
    return instance;
  }

  public int getWaitingSize()
  {
    synchronized (this.waitingListeners)
    {
      return this.waitingListeners.size();
    }
  }

  /**
   * Returns null without a permission check. Otherwise an empty or null cached city counts as a
   * miss and falls back to the coarse cell lookup.
   */
  public String getCurrentCityName() {
    String cityName = null;
    if (!checkLocationPermission())
      return cityName;
    cityName = this.cache.getCityName();
    if (TextUtils.isEmpty(cityName)) {
      Util.trackCacheStatus("city", "miss");
      cityName = this.coarseCellLocation.getCurrentCityName();
    } else {
      Util.trackCacheStatus("city", "hit");
    }
    return cityName;
  }

  /**
   * Unlike getCurrentCityName, there is no permission check here; the cache is read first and the
   * coarse cell lookup is the fallback.
   */
  public String getCurrentCountryName() {
    String countryName = this.cache.getCountryName();
    if (TextUtils.isEmpty(countryName)) {
      Util.trackCacheStatus("country", "miss");
      countryName = this.coarseCellLocation.getCurrentCountryName();
    } else {
      Util.trackCacheStatus("country", "hit");
    }
    return countryName;
  }

  /**
   * Reads the cache only, with no fallback, so it returns null whenever nothing is cached.
   */
  public String[] getGlobalCitySynonym() {
    String[] synonyms = null;
    LocationVO cachedLocation = this.cache.getCachedLocation();
    if (cachedLocation != null) {
      Util.trackCacheStatus("city", "hit");
      synonyms = cachedLocation.getGlobalCitySynonym();
    } else {
      Util.trackCacheStatus("city", "miss");
    }
    return synonyms;
  }

  /**
   * Returns the cached location whatever its age, or null without permission, and ticks the ticker
   * on every permitted read.
   */
  public LocationVO getLocation() {
    LocationVO cachedLocation = null;
    if (!checkLocationPermission())
      return cachedLocation;
    cachedLocation = this.cache.getCachedLocation();
    if (cachedLocation != null)
      Util.trackCacheStatus("location", "hit");
    else
      Util.trackCacheStatus("location", "miss");
    this.ticker.tick();
    return cachedLocation;
  }

  public long getLastUpdateTime() {
    return this.cache.getCachedTime();
  }

  // True when the location is within 0.001 degrees of the cached one on both axes.
  private boolean isNearCachedLocation(Location location)
  {
    LocationVO cachedLocation = this.cache.getCachedLocation();
    if ((location == null) || (cachedLocation == null))
      return false;
    // Example: cached latitude 30.2500 and new 30.2508 differ by 0.0008, and if the longitudes are
    // also within 0.001, the fix counts as near; 0.001 degree of latitude is roughly 111 m.
    return (Math.abs(cachedLocation.getLatitude() - location.getLatitude()) < 0.001D) && (Math.abs(cachedLocation.getLongtitude() - location.getLongitude()) < 0.001D);
  }

  /**
   * Asynchronous; success goes through handleReverseGeoResult, while failure and cancel go to
   * notifyLocationFailed with ERROR_TYPE_SERVER.
   */
  private void reverseGeoCoding(double latitude, double longitude) {
    ReverseGeoCodingService.reverseGeoCoding(latitude, longitude, new FusionCallBack()
    {
      private long startTime;

      public void onStart() {
        super.onStart();
        this.startTime = System.currentTimeMillis();
      }

      public void onFinish(FusionMessage message)
      {
        super.onFinish(message);
        // Written before handleReverseGeoResult so that trackLocationSuccess, reached through
        // notifyLocationSuccess, reports this round trip's duration.
        LocationManager.this.locationDuration = (System.currentTimeMillis() - this.startTime);
        LocationManager.this.handleReverseGeoResult((MtopLocationInfoBean)message.getResponseData());
        LocationManager.this.reportReverseGeoTime(LocationManager.this.locationDuration, (MtopLocationInfoBean)message.getResponseData());
      }

      public void onFailed(FusionMessage message)
      {
        super.onFailed(message);
        LocationManager.this.notifyLocationFailed(ERROR_TYPE_SERVER, message.getErrorMsg());
        // The monitor failure is reported after listeners have been notified, using the server's
        // own error code rather than ERROR_TYPE_SERVER.
        LocationManager.this.reportReverseGeoFailure(message.getErrorCode(), message.getErrorMsg());
      }

      public void onCancel()
      {
        super.onCancel();
        // A cancelled geocode counts as a server failure with an empty message, so waiting
        // listeners still get an answer.
        LocationManager.this.notifyLocationFailed(ERROR_TYPE_SERVER, "");
      }
    });
  }

  private void reportReverseGeoSuccess()
  {
    com.alibaba.mtl.appmonitor.AppMonitor.Alarm.b("ZenvelixLocation", "reverseGeoCodingSuccRate");
  }

  private void reportReverseGeoFailure(int errorCode, String errorMsg) {
    com.alibaba.mtl.appmonitor.AppMonitor.Alarm.a("ZenvelixLocation", "reverseGeoCodingSuccRate", String.valueOf(errorCode), errorMsg);
  }

  /**
   * A null bean reports neither success nor timing here; the failure path in
   * handleReverseGeoResult covers that case.
   */
  private void reportReverseGeoTime(long duration, MtopLocationInfoBean bean) {
    if (bean != null) {
      reportReverseGeoSuccess();

      // Registration has to come before the stat is committed, and the flag keeps it to once per
      // process.
      registerReverseGeoTimeMeasure();
      DimensionValueSet dimensionValues = DimensionValueSet.b();
      dimensionValues.a("locationCountry", bean.getCountry());

      MeasureValueSet measureValues = MeasureValueSet.a();
      measureValues.a("reverseGeoCodingTime", duration);

      AppMonitor.Stat.a("ZenvelixLocation", "reverseGeoCodingTime", dimensionValues, measureValues);
    }
  }

  private void registerReverseGeoTimeMeasure() {
    // getAndSet lets only the first caller register, even if two geocodes finish at once.
    if (!this.dimensionRegistered.getAndSet(true)) {
      DimensionSet dimensionSet = DimensionSet.a().a("locationCountry");
      MeasureSet measureSet = MeasureSet.a().a("reverseGeoCodingTime");

      AppMonitor.register("ZenvelixLocation", "reverseGeoCodingTime", measureSet, dimensionSet);
    }
  }

  private void handleReverseGeoResult(MtopLocationInfoBean bean)
  {
    if (bean == null)
      notifyLocationFailed(ERROR_TYPE_SERVER, "");
    else
      notifyLocationSuccess(Converter.convert(bean));
  }
  /**
   * location_time covers the whole request from requestStartTime, while locationDuration covers
   * geocoding alone. Example: request at 1000 ms, geocode 1300–1500 ms gives locationDuration 200
   * and location_time about 500.
   */
  private void trackLocationSuccess(LocationVO location) {
    Map map = new HashMap();
    map.put("currentPage", TripUserTrack.getInstance().getCurrentPageName());
    map.put("country", location.getCountry());
    map.put("province", location.getProvince());
    map.put("city", location.getCity());
    map.put("address", location.getAddress());
    map.put("long", Double.toString(location.getLongtitude()));
    map.put("lat", Double.toString(location.getLatitude()));
    map.put("provider", location.getProvider());
    map.put("cityCode", location.getCityCode());
    String elapsed = String.valueOf(System.currentTimeMillis() - this.requestStartTime);
    map.put("location_time", elapsed);
    Util.doUserTrack("Success", "current", 0L, this.locationDuration, map);
  }

  final void notifyLocationFailed(int errorCode, String errorMsg) {
    this.locating.set(false);

    // A failure is hidden behind a cached location up to 20 s old. Example: a 15 s old cache is
    // delivered to waiting listeners as a success.
    LocationVO cachedLocation = this.cache.getCachedLocationWithExpiration(20000L);

    List listeners;
    synchronized (this.waitingListeners) {
      // Callbacks run on a snapshot outside the lock, so a listener can call request or unregister
      // without deadlock or ConcurrentModificationException.
      listeners = new ArrayList(this.waitingListeners);
    }
    if (cachedLocation != null) {
      TLog.w("Location", "locating failed for " + errorMsg + ", but cache valid");
      Iterator successIterator = listeners.iterator();
      while (successIterator.hasNext()) {
        LocationChangeListener listener = (LocationChangeListener)successIterator.next();
        if (listener != null) {
          listener.onLocationChange(cachedLocation);
        }
      }
      notifyPermanentListeners(cachedLocation);
    } else {
      TLog.w("Location", "locating failed for " + errorMsg + ", and cache invalid");
      Iterator failureIterator = listeners.iterator();
      while (failureIterator.hasNext()) {
        LocationChangeListener listener = (LocationChangeListener)failureIterator.next();
        if (listener != null) {
          listener.onLocationFailed(errorCode, errorMsg);
        }
      }
      notifyPermanentFailed(errorCode, errorMsg);
    }

    // Only the snapshotted listeners are removed; any listener queued during the callbacks stays
    // for the next result.
    synchronized (this.waitingListeners) {
      for (Object notified : listeners)
        this.waitingListeners.remove(notified);
    }
    // The failure is tracked even when the cache answered the listeners.
    trackLocationFailure(errorCode, errorMsg);
  }

  private void trackLocationFailure(int errorCode, String errorMsg) {
    Map map = new HashMap();
    map.put("error_code", String.valueOf(errorCode));
    map.put("error_info", errorMsg);
    Util.doUserTrack("Fail", "current", 0L, 0L, map);
  }

  private void notifyLocationSuccess(LocationVO location) {
    // The cache is updated before callbacks run, so listeners that read the cache see the new
    // value. When handleLocation passes the cached location back, the same value is set again.
    updateCache(location);

    // Cleared before callbacks so that a listener requesting again starts a new fix instead of
    // waiting forever.
    this.locating.set(false);
    ArrayList listeners;
    synchronized (this.waitingListeners) {
      listeners = new ArrayList(this.waitingListeners);
    }
    Iterator iterator = listeners.iterator();
    while (iterator.hasNext()) {
      LocationChangeListener listener = (LocationChangeListener)iterator.next();
      if (listener != null) {
        listener.onLocationChange(location);
      }
    }
    synchronized (this.waitingListeners) {
      for (Object notified : listeners)
        this.waitingListeners.remove(notified);
    }
    // Permanent listeners are told after the one-shot ones; a null location still reaches
    // listeners but skips tracking.
    notifyPermanentListeners(location);
    if (location == null)
      return;
    trackLocationSuccess(location);
  }
  private void notifyPermanentListeners(LocationVO location) {
    synchronized (this.permanentListeners) {
      // The copy lets a callback on this thread re-enter the monitor and change the list without
      // breaking iteration. lastLocation only moves when a notification is delivered, so later
      // comparisons use the last delivered value.
      for (PermanentListener permanentListener : new ArrayList<PermanentListener>(this.permanentListeners)) {
        if (permanentListener != null && permanentListener.isNeedNotify(permanentListener.lastLocation, location)) {
          permanentListener.listener.onLocationChange(location);
          permanentListener.lastLocation = location;
        }
      }
    }
  }

  private void notifyPermanentFailed(int errorCode, String errorMsg) {
    synchronized (this.permanentListeners) {
      for (PermanentListener permanentListener : new ArrayList<PermanentListener>(this.permanentListeners)) {
        // Passing null as current means non-permanent listeners are skipped; permanent ones get
        // the failure and their lastLocation is reset to null.
        if (permanentListener != null && permanentListener.isNeedNotify(permanentListener.lastLocation, null)) {
          permanentListener.listener.onLocationFailed(errorCode, errorMsg);
          permanentListener.lastLocation = null;
        }
      }
    }
  }

  private void updateCache(LocationVO location) {
    this.cache.set(location);
    this.coarseCellLocation.setLocation(location);
  }

  /**
   * Both overloads delegate with a mode value: 257 by default, or 256 when the flag is true.
   */
  public void request(LocationChangeListener listener) {
    request(listener, 257);
  }

  public void request(LocationChangeListener listener, boolean flag) {
    request(listener, flag ? 256 : 257);
  }
  public void request(LocationChangeListener listener, int mode) {
    // Steps in order: a cache at most 10 s old is served at once; without permission, a cache of
    // any age or a no-permission failure; in continuous mode, the cache or the same failure;
    // otherwise the listener is queued and a fix starts.
    LocationVO cachedLocation = this.cache.getCachedLocationWithExpiration(10000L);
    if (cachedLocation != null) {
      listener.onLocationChange(cachedLocation);
      return;
    }

    if (!checkLocationPermission()) {
      Util.doUserTrack("Denied", "current");
      if (listener != null) {
        cachedLocation = this.cache.getCachedLocation();
        if (cachedLocation != null)
          listener.onLocationChange(cachedLocation);
        else {
          listener.onLocationFailed(ERROR_TYPE_NO_PERMISSION, "无定位权限");
        }
      }
      return;
    }
    if (this.continuousLocating.get()) {
      cachedLocation = this.cache.getCachedLocation();
      if (cachedLocation != null) {
        listener.onLocationChange(cachedLocation);
      } else {
        listener.onLocationFailed(ERROR_TYPE_NO_PERMISSION, "无定位权限");
      }
      return;
    }
    synchronized (this.waitingListeners) {
      if (listener != null)
        this.waitingListeners.add(listener);
    }
    // getAndSet means that, for example, three quick requests make one client call, and all three
    // listeners are answered by its single result.
    if (!this.locating.getAndSet(true))
    {
      this.requestStartTime = System.currentTimeMillis();
      // The false argument is what separates this one-shot call from requestContinuousLocation's
      // call with true.
      this.locationClient.requestForLocationUpdates(false);
    }
  }
  /**
   * With permission this is a plain request(). Without it, a user who is not logged in fails at
   * once, and a logged-in user gets a server-side speculation. Every failure uses
   * ERROR_TYPE_NO_PERMISSION, and each stage commits a tracking event.
   */
  public void requestSpeculatedLocation(final LocationChangeListener listener) {
    if ((PermissionsHelper.hasPermissions("android.permission.ACCESS_COARSE_LOCATION")) || (PermissionsHelper.hasPermissions("android.permission.ACCESS_FINE_LOCATION"))) {
      request(listener);

      Map args = new HashMap();
      args.put("auth_status", "yes");
      TripUserTrack.getInstance().trackCommitEvent("ip_auth_event", args);
      return;
    }
    // One map is reused for each tracking event and cleared before each reuse; it is final so the
    // callbacks can capture it.
    final Map<String, String> map = new HashMap<String, String>();
    map.put("auth_status", "no");
    TripUserTrack.getInstance().trackCommitEvent("ip_auth_event", map);

    TLog.d(logTag, "speculateLocation", "no permission, speculate user location");
    if (!LoginManager.getInstance().hasLogin()) {
      TLog.d(logTag, "speculateLocation", "user not login");
      listener.onLocationFailed(ERROR_TYPE_NO_PERMISSION, "无定位权限");

      map.clear();
      map.put("login_status", "no");
      TripUserTrack.getInstance().trackCommitEvent("ip_login_event", map);
      return;
    }
    TLog.d(logTag, "speculateLocation", "logged in user, speculate location");

    map.clear();
    map.put("login_status", "yes");
    TripUserTrack.getInstance().trackCommitEvent("ip_login_event", map);

    final long startTime = System.currentTimeMillis();
    ReverseGeoCodingService.speculateUserLocation(new FusionCallBack() {

      @Override
      public void onFinish(FusionMessage message) {
        super.onFinish(message);
        SpeculateLocationNet.SpeculateLocationBean result = (SpeculateLocationNet.SpeculateLocationBean) message.getResponseData();
        map.clear();
        if (result == null) {
          TLog.d(logTag, "speculateLocation", "speculate location error, no result");
          listener.onLocationFailed(ERROR_TYPE_NO_PERMISSION, "无定位权限");

          map.put("location_status", "failed");
        } else {
          TLog.d(logTag, "speculateLocation", "speculate location success");
          // The speculated location is given only to this listener; it is not cached and permanent
          // listeners are not told.
          listener.onLocationChange(Converter.convert(result));

          map.put("location_status", "success");
          long duration = System.currentTimeMillis() - startTime;
          map.put("location_time", String.valueOf(duration));
          map.put("location_city", result.city);
        }
        TripUserTrack.getInstance().trackCommitEvent("ip_location_event", map);
      }

      @Override
      public void onFailed(FusionMessage message) {
        super.onFailed(message);
        TLog.d(logTag, "speculateLocation", "speculate location failed: " + message.getErrorDesc1() + "; " + message.getErrorMsg());

        listener.onLocationFailed(ERROR_TYPE_NO_PERMISSION, "无定位权限");

        map.clear();
        map.put("location_status", "failed");
        TripUserTrack.getInstance().trackCommitEvent("ip_location_event", map);
      }

      @Override
      public void onCancel() {
        super.onCancel();
        listener.onLocationFailed(ERROR_TYPE_NO_PERMISSION, "无定位权限");

        map.clear();
        map.put("location_status", "failed");
        TripUserTrack.getInstance().trackCommitEvent("ip_location_event", map);
      }
    });
  }
  public boolean isContinuousLocating() {
    return this.continuousLocating.get();
  }

  /**
   * The listener is registered with permanent true, so it receives every continuous fix, delivered
   * through notifyContinuousLocation.
   */
  public void requestContinuousLocation(LocationChangeListener listener) {
    this.continuousLocating.set(true);
    registerPermanentListener(listener, true);
    this.locationClient.requestForLocationUpdates(true);
  }

  public void registerPermanentListener(LocationChangeListener listener) {
    registerPermanentListener(listener, false);
  }
  /**
   * Seeds lastLocation from the current cache, so a non-permanent listener only hears about a
   * change of city relative to it. A null listener is ignored, and a missing permission only
   * tracks the denial.
   */
  public void registerPermanentListener(LocationChangeListener listener, boolean permanent) {
    synchronized (this.permanentListeners) {
      if (listener != null) {
        LocationVO cachedLocation = this.cache.getCachedLocation();
        this.permanentListeners.add(new PermanentListener(cachedLocation, listener, permanent));
      }
    }
    if (!checkLocationPermission())
      Util.doUserTrack("Denied", "current");
  }

  /**
   * Compares by identity and removes every entry wrapping that listener.
   */
  public void unregisterPermanentListener(LocationChangeListener listener) {
    synchronized (this.permanentListeners) {
      Iterator iterator = this.permanentListeners.iterator();
      while (iterator.hasNext())
        if (((PermanentListener)iterator.next()).listener == listener)
          iterator.remove();
    }
  }

  /**
   * Affects only one-shot listeners; permanent ones need unregisterPermanentListener.
   */
  public void unregister(LocationChangeListener listener)
  {
    synchronized (this.waitingListeners) {
      this.waitingListeners.remove(listener);
    }
  }

  private void initLocationClient() {
    // The null check stops a second client being created and registered.
    if (this.locationClient == null) {
      this.locationClient = new ZenvelixLocationClient(StaticContext.context());
      this.locationClient.setLocationListener(this);
    }
  }

  /**
   * Releases the client only; listeners and flags keep their state.
   */
  public void onDestroy() {
    if (this.locationClient != null)
      this.locationClient.release();
  }

  /**
   * Clears every permanent listener, including those added through registerPermanentListener, then
   * releases the client and leaves continuous mode.
   */
  public void stopContinuouseLocation()
  {
    synchronized (this.permanentListeners) {
      this.permanentListeners.clear();
    }
    if (this.locationClient != null) {
      this.locationClient.release();
    }

    this.continuousLocating.set(false);
  }

  public ZenvelixLocationClient getLocationClient()
  {
    return this.locationClient;
  }

  // Reads a mocked coordinate from the switcher config, or null if none is set.
  private LocationVO getMockLocation() {
    String mockLat = TripSwitcher.getValue("mock_lat");
    String mockLng = TripSwitcher.getValue("mock_lng");
    LocationVO mockLocation = null;
    // Both values have to be present. Double.parseDouble throws NumberFormatException for
    // non-numeric text, and the longitude is written through both setters.
    if ((!TextUtils.isEmpty(mockLat)) && (!TextUtils.isEmpty(mockLng))) {
      mockLocation = new LocationVO();
      mockLocation.setLatitude(Double.parseDouble(mockLat));
      mockLocation.setLongtitude(Double.parseDouble(mockLng));
      mockLocation.setLongitude(Double.parseDouble(mockLng));
    }
    return mockLocation;
  }

  /**
   * A fix only counts when it is non-null and errorCode is 0; an exact 0,0 coordinate is turned
   * into an error with code -2.
   */
  public void onLocationChanged(Location location, int errorCode, String errorMsg) {
    TLog.d("ZenvelixLocation", "onLocationChanged " + location);
    if ((location != null) && (errorCode == 0)) {
      if ((location.getLongitude() == 0.0D) && (location.getLatitude() == 0.0D))
        handleLocationError(-2, "定位经纬度均为0");
      else
        handleLocation(location);
    }
    else
      handleLocationError(errorCode, errorMsg);
  }

  private void handleLocationError(int errorCode, String errorMsg)
  {
    notifyLocationFailed(errorCode, errorMsg);
  }

  /**
   * A mock overrides the coordinates that are geocoded, but continuous mode and the near-cache
   * check still use the device fix. A mocked fix never matches the cache, so it is always
   * geocoded.
   */
  private void handleLocation(Location location) {
    double latitude = location.getLatitude();
    double longitude = location.getLongitude();
    boolean mocked = false;
    LocationVO mockLocation = getMockLocation();
    if (mockLocation != null) {
      latitude = mockLocation.getLatitude();
      longitude = mockLocation.getLongtitude();
      mocked = true;
    }

    if (this.continuousLocating.get()) {
      notifyContinuousLocation(location);
    } else {
      if ((!mocked) && (isNearCachedLocation(location))) {
        notifyLocationSuccess(this.cache.getCachedLocation());
        return;
      }
      // Sets the coordinates on the Mtop instance for this TTID, longitude first, before the
      // geocoding call.
      Mtop.instance(this.context, Utils.getTTID(this.context)).setCoordinates(longitude + "", latitude + "");
      reverseGeoCoding(latitude, longitude);
    }
  }

  /**
   * The VO carries only coordinates and bearing, with no city code. For non-permanent listeners
   * isNeedNotify then returns false whether lastLocation is null or not, so only permanent
   * listeners receive these fixes.
   */
  private void notifyContinuousLocation(Location location) {
    LocationVO locationVO = new LocationVO();
    locationVO.setLatitude(location.getLatitude());
    locationVO.setLongtitude(location.getLongitude());
    locationVO.setLongitude(location.getLongitude());
    locationVO.setBearing(location.getBearing());
    notifyPermanentListeners(locationVO);
  }

  /**
   * Either coarse or fine permission is enough, and both flags are updated on every call. If a
   * check throws, the exception is logged and the method falls through to granted.
   */
  public boolean checkLocationPermission() {
    boolean granted = false;
    try {
      if (!PermissionsHelper.hasPermissions("android.permission.ACCESS_COARSE_LOCATION")) {
        if (!PermissionsHelper.hasPermissions("android.permission.ACCESS_FINE_LOCATION"))  {
          TLog.w(logTag, "Location Permission is Denied!");
          this.hasLocationPermission = false;
          Util.mLocationPermission = false;
          return granted;
        }
      }
    } catch (Exception exception) {
      Log.w("StackTrace", exception);
    }
    granted = true;
    Util.mLocationPermission = true;
    this.hasLocationPermission = true;
    return granted;
  }

  /**
   * Returns true only with permission and at least one of the gps or network providers enabled.
   */
  public boolean isLocationEnabled() {
    boolean enabled = false;
    if (checkLocationPermission()) {
      Object service = StaticContext.context().getSystemService("location");
      if (service != null) {
        android.location.LocationManager systemLocationManager = (android.location.LocationManager)service;
        boolean gpsEnabled = systemLocationManager.isProviderEnabled("gps");
        boolean networkEnabled = systemLocationManager.isProviderEnabled("network");
        enabled = (gpsEnabled != true) && (networkEnabled != true) ? false : true;
      }
    }
    return enabled;
  }

  static
  {
    ReportUtil.a(-1211118750);
    ReportUtil.a(295746734);

    // logTag is a static final field with no initializer, so it is assigned here.
    logTag = "alitrip_" + LocationManager.class.getSimpleName();
  }

  /**
   * Pairs a listener with the last location it was given and a permanent flag that decides how
   * isNeedNotify filters updates.
   */
  public static class PermanentListener
  {
    private LocationChangeListener listener;
    /**
     * Volatile because the notify methods write it and it is read outside this class.
     */
    private volatile LocationVO lastLocation;
    private boolean permanent;

    static
    {
      ReportUtil.a(-957123936);
    }

    public PermanentListener(LocationVO lastLocation, LocationChangeListener listener)
    {
      this(lastLocation, listener, false);
    }

    public PermanentListener(LocationVO lastLocation, LocationChangeListener listener, boolean permanent)
    {
      this.lastLocation = lastLocation;
      this.listener = listener;
      this.permanent = permanent;
    }

    /**
     * A permanent listener is always notified. A non-permanent one is skipped when current is
     * null, and notified when last is null and current has a city code. If last is null and
     * current has no code, it is skipped. With both present it is notified only when the codes
     * differ, e.g. "A" to "B" yes, "A" to "A" no.
     */
    public boolean isNeedNotify(LocationVO last, LocationVO current)
    {
      boolean flag = true;
      if (!permanent){
        if (current != null) {
          if (last == null && !TextUtils.isEmpty(current.getCityCode())) {
            flag = true;
          } else
          if (last == null || isSameCity(last, current))
            flag = false;
        }else{
          flag = false;
        }
      }
      return flag;


    }


    private boolean isSameCity(LocationVO last, LocationVO current) {
      // TextUtils.equals treats two null city codes as equal, so those count as the same city.
      return TextUtils.equals(last.getCityCode(), current.getCityCode());
    }
  }
}
