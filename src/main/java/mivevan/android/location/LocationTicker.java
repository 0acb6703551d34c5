/*
 * Keeps a location fix fresh. It records when the last fix result arrived and whether it
 * succeeded, then asks LocationManager for a new fix once that result has expired. The constructor
 * seeds the timestamp and registers a local-broadcast receiver. That receiver calls
 * onAppStateChanged, then onExitBackground, then requestIfExpired. Results come back through the
 * LocationChangeListener callbacks, which update the state that requestIfExpired reads.
 */
package mivevan.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.context.StaticContext;
import mivevan.android.location.internal.LocationLog;

/**
 * 检查定位的过期时间，在过期时请求新的定位信息。
 */
public class LocationTicker implements LocationChangeListener {

    /**
     * When this holds an IpChange, every method except the constructor passes its arguments to it
     * and returns without running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private static final String tag;

    /**
     * Wall-clock millis of the last fix result, or the constructor's value until a result arrives.
     */
    private long lastUpdateTime;
    /**
     * Starts false, so before any result the one-minute expiry applies.
     */
    private boolean lastLocationSuccess;

    static {
        ReportUtil.a(-1944529396);
        ReportUtil.a(-1839868538);
        tag = LocationTicker.class.getSimpleName();
    }

    /**
     * Static entry point called by the broadcast receiver. It only forwards to the ticker's
     * onExitBackground.
     */
    public static void onAppStateChanged(LocationTicker locationTicker) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/location/LocationTicker;)V", new Object[]{locationTicker});
            return;
        }
        locationTicker.onExitBackground();
    }

    public LocationTicker(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        lastLocationSuccess = false;
        // Each new instance registers its own receiver.
        registerReceivers();
    }

    private void registerReceivers() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }
        IntentFilter bgIntentFilter = new IntentFilter("com.taobao.trip.background");
        bgIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        IntentFilter fgIntentFilter = new IntentFilter("com.taobao.trip.foreground");
        fgIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only fgIntentFilter is registered here, so only local broadcasts of the foreground
        // action reach this receiver. The receiver keeps a reference to this ticker.
        LocalBroadcastManager.getInstance(StaticContext.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocationTicker.onAppStateChanged(LocationTicker.this);
            }
        }, fgIntentFilter);
    }

    private void onExitBackground() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        LocationLog.logError(tag, "exit background");
        requestIfExpired();
    }

    @Override
    public void onLocationChange(LocationVO location) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/location/LocationVO;)V", new Object[]{this, location});
            return;
        }
        LocationLog.logError(tag, "location success");
        recordResult(true);
    }

    @Override
    public void onLocationFailed(int errorCode, String reason) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(ILjava/lang/String;)V", new Object[]{this, new Integer(errorCode), reason});
            return;
        }
        LocationLog.logError(tag, "location fail");
        recordResult(false);
    }

    private void recordResult(boolean result) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(result)});
            return;
        }
        // Both fields are updated together, so the next expiry check uses this result's TTL,
        // measured from now.
        lastLocationSuccess = result;
        lastUpdateTime = System.currentTimeMillis();
    }

    // 上次成功时3分钟后过期，失败时1分钟后过期
    public void requestIfExpired() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // Example: after a failure at time t, a call at t+59s does nothing and a call at t+60s
        // requests a fix. After a success the threshold is t+180s, and >= means a call exactly at
        // the boundary also requests.
        long ttl = lastLocationSuccess ? 3 * 60 * 1000L : 1 * 60 * 1000L;
        if (System.currentTimeMillis() - lastUpdateTime >= ttl) {
            requestLocation();
        }
    }

    private void requestLocation() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        // Requests only when checkLocationPermission() holds. The ticker itself is passed as the
        // LocationChangeListener.
        if (LocationManager.getInstance().checkLocationPermission()) {
            LocationLog.logError(tag, "request");
            // The outcome returns through onLocationChange or onLocationFailed, and either one
            // resets the timer.
            LocationManager.getInstance().requestLocation(this);
        }
    }
}
