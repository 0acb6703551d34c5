/*
 * Update methods store each provider's latest fix, readers take the merged fix or an error, and
 * reset clears both inputs.
 */
package mivevan.android.location.internal;

import android.location.Location;

import com.amap.api.location.AMapLocation;

/**
 * input: Lost 定位，高德定位
 *
 * output：输出融合后的位置
 */
public interface LocationBlender {
    void updateAMapLocation(AMapLocation location);

    Location getBlendedLocation();

    void updateLostLocation(Location lostLocation);

    void reset();

    LocationError getError();

    class Factory {
    }
}
