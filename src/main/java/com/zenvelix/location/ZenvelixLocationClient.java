/*
 * Runs one location request against both the AMap SDK and the LOST fused provider and reports a
 * single result to a ZenvelixLocationChangedListener. requestForLocationUpdates checks permission.
 * startLocating then asks LOST for updates (single mode only), builds a fresh AMap client and arms
 * an 8000 ms timeout. A LOST fix is only stored in the blender; the AMap callback blends both,
 * notifies the listener and resets the blender. The timeout reports an error and closes the
 * resultEnabled gate until the next start.
 */
package com.zenvelix.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mapzen.android.lost.api.LocationListener;
import com.mapzen.android.lost.api.LocationRequest;
import com.mapzen.android.lost.api.LocationServices;
import com.mapzen.android.lost.api.LostApiClient;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZenvelixLocationClient implements AMapLocationListener, LocationListener, LostApiClient.ConnectionCallbacks {

    public static final String ERROR_INFO_LOCATION_NULL = "定位结果为空";
    public static final String ERROR_INFO_LOCATION_ZERO = "定位经纬度均为0";

    public static final int ERROR_TYPE_LOCATION_NULL = -1;
    public static final int ERROR_TYPE_LOCATION_ZERO = -2;

    public static final String LOCATION_TIME_OUT = "定位超时";

    public static final int TIMEOUT_MSG = -99;
    private Context context;

    private LostApiClient lostClient;
    private AMapLocationClient aMapClient;
    public LocationBlender locationBlender;
    private ZenvelixLocationChangedListener locationListener;

    public ZenvelixLocationClient(Context context,
                                AMapLocationClient aMapClient,
                                LostApiClient lostClient,
                                LocationBlender locationBlender) {
        this.context = context;
        // With no client given, a single-shot AMap client is built, which sets continuousMode to
        // false; field initialisers have already run by this point.
        this.aMapClient = aMapClient == null ? createAMapClient(context, false) : aMapClient;
        this.lostClient = lostClient == null ? createLostClient(context) : lostClient;
        // Connect the LOST client only when fine location is granted
        if (PermissionsHelper.hasPermissions("android.permission.ACCESS_FINE_LOCATION")) {
            this.lostClient.connect();
        }
        // The one-argument constructor supplies the default implementation here.
        this.locationBlender = locationBlender;
    }

    public ZenvelixLocationClient(Context context) {
        this(context, null, null, LocationBlender.Factory.create());
    }

    private LostApiClient createLostClient(Context context) {
        return new LostApiClient.Builder(context).addConnectionCallbacks(this).build();
    }

    private AMapLocationClient createAMapClient(Context context, boolean isContinuous) {
        // Recorded so the AMap callback knows whether to tear the client down after one fix.
        this.continuousMode.set(isContinuous);

        AMapLocationClient mapClient = new AMapLocationClient(context);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setNeedAddress(false);
        // Continuous mode asks for a fix every 2000 ms; single mode allows a cached fix and stops
        // after one.
        if (isContinuous) {
            clientOption.setInterval(2000L);
            clientOption.setOnceLocation(false);
        } else {
            clientOption.setLocationCacheEnable(true);
            clientOption.setOnceLocationLatest(false);
            clientOption.setOnceLocation(true);
        }

        // Mock locations are accepted only in debuggable builds.
        if (Utils.isDebugable(context)) {
            clientOption.setMockEnable(true);
        }
        mapClient.setLocationOption(clientOption);
        mapClient.setLocationListener(this);
        return mapClient;
    }

    @Nullable
    public Location getLastKnownLocation() {
        return aMapClient.getLastKnownLocation();
    }

    public void requestForLocationUpdates(boolean continuousMode) {
        // Without coarse or fine permission, the gate is opened so the -100 failure reaches the
        // listener, and nothing is started.
        if (!hasLocationPermission()) {
            resultEnabled.set(true);
            notifyResult(null, new LocationError(-100, "定位无权限"));
            return;
        }

        startLocating(continuousMode);
    }

    private void startLocating(boolean continuousMode) {
        LocationMonitor.locationStart();
        // Continuous requests rely on AMap alone and ask LOST for no new fixes.
        if (!continuousMode) {
            startLostUpdates();
        }
        startAMapLocation(continuousMode);
        // Example: if no result reaches notifyResult within 8000 ms, the handler reports
        // TIMEOUT_MSG with LOCATION_TIME_OUT.
        timeoutHandler.sendEmptyMessageDelayed(TIMEOUT_MSG, 8000L);
        resultEnabled.set(true);
    }

    private void startAMapLocation(boolean continuousMode) {
        Log.d("ZenvelixLocation", "startAMapLocation " + continuousMode);
        amapStart = System.currentTimeMillis();
        // The previous client is stopped, unregistered and destroyed first, so it stops calling
        // back before the new one replaces it.
        stopAMapLocation();
        aMapClient = createAMapClient(this.context, continuousMode);
        aMapClient.startLocation();
    }

    /**
     * Start time of the latest AMap request, from System.currentTimeMillis.
     */
    public long amapStart;

    private void startLostUpdates() {
        LocationRequest request = LocationRequest.create()
                .setPriority(100)
                .setInterval(500L);

        // When LOST is not connected, a null fix is stored so blending falls back on AMap alone.
        if (lostClient.isConnected()) {
            if (PermissionsHelper.hasPermissions("android.permission.ACCESS_FINE_LOCATION")) {
                // Failures while requesting LOST updates are logged and swallowed, leaving AMap to
                // produce the result.
                try {
                    Log.d("Location", "patch applied");
                    LocationServices.FusedLocationApi.requestLocationUpdates(lostClient, request, this);
                } catch (Exception e) {
                    TLog.e("Location", e);
                }
            }
        } else {
            locationBlender.onLostLocationResult(null);
        }
    }

    private boolean hasLocationPermission(){
        // Either permission suffices; if the check itself throws, permission is assumed.
        try {
            if (!PermissionsHelper.hasPermissions("android.permission.ACCESS_COARSE_LOCATION")
                    && !PermissionsHelper.hasPermissions("android.permission.ACCESS_FINE_LOCATION")) {
                return false;
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return true;
    }

    public void release() {
        // AMap is torn down first, then LOST updates are removed and the client disconnected.
        stopAMapLocation();
        releaseClients();
    }


    public void setLocationListener(ZenvelixLocationChangedListener listener) {
        locationListener = listener;
    }


    public void unregisterLocationListener(ZenvelixLocationChangedListener listener) {
        // Clears the listener only when the same instance is passed, so an older caller cannot
        // remove a newer listener.
        if (locationListener == listener) {
            locationListener = null;
        }
    }

    private void stopAMapLocation() {
        if (aMapClient != null) {
            aMapClient.stopLocation();
            aMapClient.unRegisterLocationListener(this);
            aMapClient.onDestroy();
        }
    }

    private void removeLostUpdates() {
        if (lostClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(lostClient, this);
        }
    }

    private void releaseClients() {
        removeLostUpdates();
        // Disconnects and drops this object's callbacks only when connected.
        if (lostClient.isConnected()) {
            lostClient.disconnect();
            lostClient.unregisterConnectionCallbacks(this);
        }
    }

    /**
     * Gate on delivery: opened by each start or permission failure, closed by the timeout handler;
     * notifyResult drops results while it is false.
     */
    AtomicBoolean resultEnabled = new AtomicBoolean(true);

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d("ZenvelixLocation", "amaplocation changed " + amapLocation);
        // Each AMap fix ends a round: it is blended with the stored LOST fix, reported, and both
        // fixes are cleared.
        locationBlender.onAMapLocationResult(amapLocation);
        notifyResult(locationBlender.getBlendedLocationResult(), locationBlender.getLocationError());
        locationBlender.reset();

        // In single mode the client is destroyed and nulled after the first fix, so the next
        // request builds a new one.
        if (!continuousMode.get()) {
            aMapClient.stopLocation();
            aMapClient.onDestroy();
            aMapClient = null;

        }
    }

    private void notifyResult(Location location, LocationError locationError) {
        // Any result cancels the pending timeout, even when the gate is closed.
        timeoutHandler.removeMessages(TIMEOUT_MSG);
        if (!resultEnabled.get()) {
            return;
        }
        if (location != null) {
            if (locationListener != null) {
                Log.d("ZenvelixLocation", "notify success");
                notifySuccess(location);
            }
        } else {
            if (locationListener != null) {
                Log.d("ZenvelixLocation", "notify failed");
                // A null location with no error from the blender is reported as
                // ERROR_TYPE_LOCATION_NULL.
                if (locationError == null) {
                    notifyFailure(ERROR_TYPE_LOCATION_NULL, ERROR_INFO_LOCATION_NULL);
                } else {
                    notifyFailure(locationError.getErrorCode(), locationError.getErrorMsg());
                }
            }
        }
    }

    private void notifySuccess(Location location) {
        locationListener.onLocationChanged(location, 0, null);
    }

    private void notifyFailure(int errorCode, String errorMsg) {
        locationListener.onLocationChanged(null, errorCode, errorMsg);
    }

    @Override
    public void onConnected() {
        Log.d("ZenvelixLocation", "lost has connected");
    }

    @Override
    public void onConnectionSuspended() {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A LOST fix is only stored and goes out with the next AMap fix; removing updates after it
        // keeps one LOST fix per request.
        locationBlender.onLostLocationResult(location);

        removeLostUpdates();
    }

    /**
     * Written by createAMapClient and read by the AMap callback.
     */
    private AtomicBoolean continuousMode = new AtomicBoolean(false);

    // Reports a timeout error and stops delivering further results
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIMEOUT_MSG) {
                notifyResult(null, new LocationError(TIMEOUT_MSG, LOCATION_TIME_OUT));
            }
            // Runs after notifyResult, so the timeout failure is still delivered; the gate closes
            // after any message handled here.
            resultEnabled.set(false);
        }
    };
}
