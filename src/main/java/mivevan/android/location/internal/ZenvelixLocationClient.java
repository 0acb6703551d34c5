/*
 * Runs an AMap client and a LOST client together and feeds both into a LocationBlender. Each AMap
 * callback blends the latest fixes, reports one result to the listener and clears the blender.
 * startLocating rebuilds the AMap client every round and arms an 8 s timeout on the main looper.
 * LOST updates are used only in non-first rounds, and they stop after one fix.
 */
package mivevan.android.location.internal;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.mapzen.android.lost.api.LocationListener;
import com.mapzen.android.lost.api.LocationRequest;
import com.mapzen.android.lost.api.LocationServices;
import com.mapzen.android.lost.api.LostApiClient;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.location.LocationOptions;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class ZenvelixLocationClient implements AMapLocationListener, LostApiClient.ConnectionCallbacks, LocationListener {

    private final LostApiClient lostClient;
    private AMapLocationClient amapClient;
    private Context context;
    private ZenvelixLocationChangedListener listener;
    public LocationBlender blender;
    /**
     * True when the AMap client was built for interval updates; when false, onLocationChanged
     * tears the client down after one fix.
     */
    private AtomicBoolean continuous = new AtomicBoolean(false);
    /**
     * Starts true, so results can be reported before any round. The timeout handler clears it, and
     * startLocating sets it again.
     */
    private AtomicBoolean locating = new AtomicBoolean(true);

    private static final int LOCATING_TIMEOUT = -99;
    /**
     * The timeout result is delivered while locating is still true, and only then is locating
     * cleared.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOCATING_TIMEOUT) {
                notifyResult(null, new LocationError(LOCATING_TIMEOUT, "定位超时"));
            }
            locating.set(false);
        }
    };

    /**
     * Builds a default AMap client that is not started. LOST connects only if fine location
     * permission is already granted; without it, later rounds store a null LOST fix.
     */
    public ZenvelixLocationClient(Context context) {
        blender = new LocationBlenderImpl();
        this.context = context;
        try {
            amapClient = createAMapClient(context, false, new LocationOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LostApiClient.Builder builder = new LostApiClient.Builder(context);
        builder.addConnectionCallbacks(this);
        this.lostClient = builder.build();

        if (PermissionsHelper.hasAllPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            lostClient.connect();
        }
    }

    private void notifyResult(Location location, LocationError error) {
        timeoutHandler.removeMessages(LOCATING_TIMEOUT);

        // After a timeout, late results are dropped until the next startLocating sets locating
        // again.
        if (!locating.get()) {
            return;
        }
        if (listener == null) return;

        // The listener gets code 0 with a fix, -1 with neither fix nor error, and otherwise the
        // error's code, such as -100 for no permission or -99 for a timeout.
        if (location != null) {
            listener.onResult(location, 0, null);
        } else if (error == null) {
            listener.onResult(null, -1, "定位结果为空");
        } else {
            int code = error.getCode();
            String message = error.getMessage();
            listener.onResult(null, code, message);
        }
    }

    public void stopLocating(){
        if (amapClient!=null){
            amapClient.stopLocation();
            amapClient.unRegisterLocationListener(this);
            amapClient.onDestroy();
            amapClient = null;
        }

        if (lostClient.isConnected()){
            LocationServices.FusedLocationApi.removeLocationUpdates(lostClient, this);
        }

        if (lostClient.isConnected()){
            lostClient.disconnect();
            lostClient.unregisterConnectionCallbacks(this);
        }

    }

    public void startLocating(boolean firstTime, LocationOptions options) {
        boolean hasPermission = false;

        try {
            // Either coarse or fine permission counts, and if the check throws, locating proceeds
            // as if permission were granted.
            hasPermission = PermissionsHelper.hasAllPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    PermissionsHelper.hasAllPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (Exception e) {
            Log.w("StackTrace", e);
            hasPermission = true;
        }

        if (!hasPermission) {
            // Setting locating lets the permission error pass notifyResult's guard, even after an
            // earlier timeout.
            locating.set(true);
            notifyResult(null, new LocationError(-100, "定位无权限"));
            return;
        }

        LocationMonitor.recordStartTime();
        if (!firstTime) {
            // Non-first rounds ask LOST for high accuracy at a 500 ms interval, but
            // onLocationChanged removes the updates after the first fix.
            LocationRequest lr = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(500);
            if (lostClient.isConnected()) {
                if (PermissionsHelper.hasAllPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    try {
                        LocationServices.FusedLocationApi.requestLocationUpdates(lostClient, lr, this);
                    } catch (Exception e) {
                        UniApi.getLogger().e("Location", e);
                    }
                }
            } else {
                blender.updateLostLocation(null);
            }
        }

        long requestGps = System.currentTimeMillis();
        // Any previous AMap client is stopped and destroyed before a new one is made, so old and
        // new clients do not both deliver callbacks.
        if (amapClient != null) {
            amapClient.stopLocation();
            amapClient.unRegisterLocationListener(this);
            amapClient.onDestroy();
            amapClient = null;
        }
        try {
            amapClient = createAMapClient(context, firstTime, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (amapClient != null) {
            amapClient.startLocation();
        }
        // The timeout is armed even when the AMap client failed to build, so the listener still
        // receives -99 after 8000 ms.
        timeoutHandler.sendEmptyMessageDelayed(LOCATING_TIMEOUT, 8000);
        locating.set(true);


    }

    private AMapLocationClient createAMapClient(Context context, boolean firstTime, LocationOptions locationOptions) throws Exception {
        continuous.set(firstTime);

        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption options = new AMapLocationClientOption();
        AMapLocationProtocol httpsType = AMapLocationProtocol.HTTP;
        AMapLocationClientOption.setLocationProtocol(httpsType);
        options.setLocationMode(AMapLocationMode.Hight_Accuracy).setNeedAddress(false);
        // When firstTime is true, updates come every 2000 ms until stopped; otherwise the client
        // takes a single fix, which may come from the cache.
        if (firstTime) {
            options.setInterval(2 * 1000)
                    .setOnceLocation(false);
        } else {
            options.setOnceLocation(true)
                    .setLocationCacheEnable(true)
                    .setOnceLocationLatest(false);
        }

        if (EnvironUtils.isDebuggable()){
            options.setMockEnable(true);
        }
        client.setLocationOption(options);
        client.setLocationListener(this);
        return client;
    }


    public void setListener(ZenvelixLocationChangedListener listener) {
        this.listener = listener;
    }



    @Override
    public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
        // AMap callbacks drive each result; the LOST side is whatever fix arrived before this
        // moment.
        blender.updateAMapLocation(aMapLocation);

        notifyResult(blender.getBlendedLocation(), blender.getError());

        blender.reset();

        // In one-shot mode the client is stopped, destroyed and dropped, so the next startLocating
        // creates a fresh one.
        if (!continuous.get()) {
            amapClient.stopLocation();
            amapClient.onDestroy();
            amapClient = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores the fix for the next AMap callback, then stops LOST updates after this single
        // fix.
        blender.updateLostLocation(location);
        if (lostClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(lostClient, this);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectionSuspended() {

    }
}
