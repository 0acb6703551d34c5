package com.taobao.trip.commonbusiness.commonmap.marker;

import android.graphics.Bitmap;

import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.zenvelix.map.api.addon.TripMarker;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Draws the bitmaps of the map's markers: from their data, from an image cached by url, and an
 * image loaded from the net into a marker already on the map.
 */
public abstract class AbsMarkerBitmapFactory {

    /**
     * Marker bitmaps drawn from network images, by image url. Weak, so the bitmaps go when no
     * marker uses them any more; filled from image-loader callbacks, hence concurrent.
     */
    protected final Map<String, WeakReference<Bitmap>> mNetMarkerCacheList = new ConcurrentHashMap<>();

    public abstract Bitmap createMarkerBitmap(MarkerData markerData);

    public abstract Bitmap getMarkerBitmapFromCache(String url);

    public abstract void updateNetMarkerBitmap(String url, TripMarker marker);
}
