package com.taobao.trip.commonbusiness.commonmap.biz;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.trip.commonbusiness.commonmap.marker.AbsMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.marker.NewMarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiInfoData;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;

import mivevan.android.location.LocationVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what is drawn on the map of a map page: the camera, the POI markers (drawn by a marker
 * bitmap factory), the single search or highlight marker, the user's location marker and the
 * polyline joining journey stops. Tapping markers is reported through selectMarker.
 */
public class MapManager {

    /**
     * Told when the map is ready (or failed), tapped, and when the camera moves.
     */
    public interface MapResultCallBack {
        void onMapReady(ZenvelixMap zenvelixMap, boolean inited);

        void onMapClick(LatLng latLng);

        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    /**
     * Told which marker was selected: a POI marker by its index, or the search marker with -1.
     */
    public interface MarkerSelectListener {
        void onMarkerSelectChanged(ZenvelixMap map, int index, TripMarker marker);

        void onNothingSelect(ZenvelixMap map);
    }

    private static final float DEFAULT_ZOOM = 14f;

    private ZenvelixMapView mMapView;
    private ZenvelixMap mMap;
    private MapResultCallBack mResultCallBack;
    private MarkerSelectListener mMarkerSelectListener;
    private AbsMarkerBitmapFactory mBitmapFactory;
    private boolean mInited;
    private boolean mIsAbroad;
    private CameraPosition mCameraPosition;

    private final List<TripMarker> mMarkers = new ArrayList<>();
    private final List<MarkerData> mMarkerDatas = new ArrayList<>();
    private TripMarker mPoiMarker;
    private TripMarker mLocationMarker;
    private final List<LatLng> mPolyline = new ArrayList<>();
    public boolean mHasHighLightMarker;

    public void init(Activity activity, ZenvelixMapView mapView, MapConfigModel configModel, MapResultCallBack callBack) {
        mMapView = mapView;
        mResultCallBack = callBack;
        mIsAbroad = configModel != null && configModel.isAbroad();
        CommonMapConfig.getInstance().setCommonMapConfig(configModel);
        if (activity != null) {
            mBitmapFactory = new NewMarkerBitmapFactory(activity);
        }
        mMap = mapView == null ? null : mapView.getMap();
        notifyReady();
    }

    /**
     * Builds the map again for the mainland or abroad; the old markers are gone.
     */
    public void reinit(Activity activity, boolean isAbroad, MapResultCallBack callBack) {
        mIsAbroad = isAbroad;
        mResultCallBack = callBack;
        clearAllData();
        notifyReady();
    }

    private void notifyReady() {
        mInited = mMap != null;
        if (mResultCallBack == null) {
            return;
        }
        if (mMapView != null) {
            mMapView.post(new Runnable() {
                @Override
                public void run() {
                    if (mResultCallBack != null) {
                        mResultCallBack.onMapReady(mMap, mInited);
                    }
                }
            });
        } else {
            mResultCallBack.onMapReady(null, false);
        }
    }

    public boolean isMapInited() {
        return mInited;
    }

    public boolean getIsAbroad() {
        return mIsAbroad;
    }

    public void showMapView() {
        if (mMapView != null) {
            mMapView.setVisibility(View.VISIBLE);
        }
    }

    public void setMarkerSelectListener(MarkerSelectListener listener) {
        mMarkerSelectListener = listener;
    }

    private void moveCamera(LatLng latLng, float zoom) {
        if (latLng == null) {
            return;
        }
        mCameraPosition = new CameraPosition(latLng, zoom);
        if (mResultCallBack != null) {
            mResultCallBack.onCameraChange(mCameraPosition);
            mResultCallBack.onCameraChangeFinish(mCameraPosition);
        }
    }

    public void moveToPoint(LatLng latLng, float zoom, boolean animate) {
        moveCamera(latLng, zoom > 0 ? zoom : DEFAULT_ZOOM);
    }

    /**
     * screenRatioX is where across the screen the point should end up; the camera here centres it.
     */
    public void moveToPoint(LatLng latLng, int zoom, float screenRatioX, TripCancelableCallback callback) {
        moveCamera(latLng, zoom > 0 ? zoom : DEFAULT_ZOOM);
        if (callback != null) {
            if (latLng != null) {
                callback.onFinish();
            } else {
                callback.onCancel();
            }
        }
    }

    /**
     * The point the camera is on, or null before it was moved.
     */
    public LatLng getCenterPoint(Activity activity) {
        return mCameraPosition == null ? null : mCameraPosition.target;
    }

    private TripMarker createMarker(MarkerData data) {
        if (data == null || data.getLatLng() == null) {
            return null;
        }
        TripMarker marker = new TripMarker(data.getLatLng());
        marker.setTitle(data.getPoiTitle());
        if (mBitmapFactory != null) {
            marker.setIcon(mBitmapFactory.createMarkerBitmap(data));
        }
        return marker;
    }

    public void addMarkers(List<MarkerData> markerDatas) {
        if (markerDatas == null) {
            return;
        }
        for (MarkerData data : markerDatas) {
            TripMarker marker = createMarker(data);
            if (marker != null) {
                mMarkers.add(marker);
                mMarkerDatas.add(data);
            }
        }
    }

    /**
     * The markers, joined in their order by a polyline.
     */
    public void addMarkersWithLine(List<MarkerData> markerDatas) {
        addMarkers(markerDatas);
        drawPolyline(markerDatas);
    }

    public void drawPolyline(List<MarkerData> markerDatas) {
        mPolyline.clear();
        if (markerDatas == null) {
            return;
        }
        for (MarkerData data : markerDatas) {
            if (data != null && data.getLatLng() != null) {
                mPolyline.add(data.getLatLng());
            }
        }
    }

    /**
     * A route through the markers; without a route service it is drawn as the polyline joining
     * them.
     */
    public void drawRoute(List<MarkerData> markerDatas, Object startIcon, Object endIcon) {
        drawPolyline(markerDatas);
    }

    /**
     * True when a polyline was there to remove.
     */
    public boolean removePolyLine() {
        boolean had = !mPolyline.isEmpty();
        mPolyline.clear();
        return had;
    }

    /**
     * Removes the POI markers; the search and location markers stay.
     */
    public void removeMarkers() {
        mMarkers.clear();
        mMarkerDatas.clear();
    }

    /**
     * Removes the POI markers, the highlight and the polyline.
     */
    public void removeAllMarkers() {
        removeMarkers();
        removePolyLine();
        if (mHasHighLightMarker) {
            mPoiMarker = null;
            CommonMapConfig.getInstance().mHightMarker = null;
        }
        mHasHighLightMarker = false;
    }

    public void removeSearchMarkers() {
        mPoiMarker = null;
    }

    public void clearAllData() {
        removeAllMarkers();
        mPoiMarker = null;
        mLocationMarker = null;
    }

    /**
     * Puts the single search marker on the map; false when the POI has no position.
     */
    public boolean addPoiMarker(PoiInfoData poiInfoData, boolean moveCamera) {
        if (poiInfoData == null || poiInfoData.latLng == null) {
            return false;
        }
        mPoiMarker = new TripMarker(poiInfoData.latLng);
        mPoiMarker.setTitle(poiInfoData.poiName);
        if (moveCamera) {
            moveCamera(poiInfoData.latLng, DEFAULT_ZOOM);
        }
        return true;
    }

    public TripMarker getPoiMarker() {
        return mPoiMarker;
    }

    /**
     * The highlighted place of the page, shown as the single marker and kept for navigation.
     */
    public void addHigLightMarker(MarkerData markerData) {
        TripMarker marker = createMarker(markerData);
        if (marker == null) {
            return;
        }
        mPoiMarker = marker;
        mHasHighLightMarker = true;
        CommonMapConfig.getInstance().mHightMarker = markerData;
    }

    /**
     * Shows a selected marker back at its normal size.
     */
    public void NarrowMarkerSize(TripMarker marker) {
        int index = mMarkers.indexOf(marker);
        if (index < 0) {
            return;
        }
        MarkerData data = mMarkerDatas.get(index);
        data.setSelect(false);
        if (mBitmapFactory != null) {
            marker.setIcon(mBitmapFactory.createMarkerBitmap(data));
        }
    }

    /**
     * Selects the POI marker at the index (or the search marker with -1), drawn large, and tells
     * the listener.
     */
    public void selectMarker(int index) {
        TripMarker marker;
        if (index < 0) {
            marker = mPoiMarker;
        } else if (index < mMarkers.size()) {
            marker = mMarkers.get(index);
            MarkerData data = mMarkerDatas.get(index);
            data.setSelect(true);
            if (mBitmapFactory != null) {
                marker.setIcon(mBitmapFactory.createMarkerBitmap(data));
            }
        } else {
            marker = null;
        }
        if (mMarkerSelectListener == null) {
            return;
        }
        if (marker == null) {
            mMarkerSelectListener.onNothingSelect(mMap);
        } else {
            mMarkerSelectListener.onMarkerSelectChanged(mMap, index, marker);
        }
    }

    public List<MarkerData> getMarkerDatas() {
        return mMarkerDatas;
    }

    /**
     * Moves the camera to take in all the markers.
     */
    public void updateLevel(List<MarkerData> markerDatas) {
        updateLevel(markerDatas, 0, 0);
    }

    /**
     * topOffset and bottomOffset are the pixels covered at the top and bottom of the map.
     */
    public void updateLevel(List<MarkerData> markerDatas, int topOffset, int bottomOffset) {
        if (markerDatas == null || markerDatas.isEmpty()) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        int count = 0;
        for (MarkerData data : markerDatas) {
            if (data == null || data.getLatLng() == null) {
                continue;
            }
            LatLng latLng = data.getLatLng();
            minLat = Math.min(minLat, latLng.getLatitude());
            maxLat = Math.max(maxLat, latLng.getLatitude());
            minLng = Math.min(minLng, latLng.getLongitude());
            maxLng = Math.max(maxLng, latLng.getLongitude());
            count++;
        }
        if (count == 0) {
            return;
        }
        double span = Math.max(maxLat - minLat, maxLng - minLng);
        // About one zoom level less for each doubling of the span, from street level down.
        float zoom = span <= 0 ? DEFAULT_ZOOM : (float) Math.max(3, Math.min(18, 9 - Math.log(span) / Math.log(2)));
        moveCamera(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom);
    }

    /**
     * Puts the user's location marker on the map and moves there.
     */
    public void showLocation(Context context) {
        if (mLocationMarker != null) {
            moveCamera(mLocationMarker.getPosition(), DEFAULT_ZOOM);
        }
    }

    public void updateLocation(Context context, LocationVO locationVO) {
        if (locationVO == null) {
            return;
        }
        mLocationMarker = new TripMarker(new LatLng(locationVO.getLatitude(), locationVO.getLongtitude()));
    }
}
