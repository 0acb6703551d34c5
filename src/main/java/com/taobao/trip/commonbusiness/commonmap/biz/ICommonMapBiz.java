/*
 * Controls the map page's map: the user's location, camera moves, and the markers, polylines and
 * routes drawn from MarkerData lists. It also keeps the single POI whose info is shown.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;

import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;

import mivevan.android.location.LocationVO;

import java.util.List;

/**
 * Drives the map itself: location, camera, markers, polylines and routes.
 */
public interface ICommonMapBiz {
    PoiListViewBean.PoiListItemBean getSinglePoiInfo();

    void setSinglePoiItemBean(PoiListViewBean.PoiListItemBean bean);

    /**
     * Gives callers direct access to the MapManager that holds the camera and everything drawn on
     * the map.
     */
    MapManager getMapManger();

    void showLocation(Context context);

    void updateLocation(Context context, LocationVO locationVO);

    /**
     * If zoom is not positive, MapManager falls back to its default zoom.
     */
    void move2Point(LatLng latLng, int zoom, float screenRatioX, TripCancelableCallback callback);

    void addHighLightMarker(MarkerData markerData);

    void refreshMapData(int tabPosition, List<MarkerData> data, boolean refresh);

    /**
     * MapManager's removeMarkers clears only the POI markers and keeps the search and location
     * markers.
     */
    void removemarkers();

    void refreshMarkers(List<MarkerData> markerData, boolean updateLevel);

    void addJourneyMarkers(JourneyCardDataModel tracks);

    void addMarkers2Map(int tabPosition);

    void drawPolyline(List<MarkerData> markerData);

    void drawRoute(List<MarkerData> markerDatas);
}
