/*
 * Map-side business layer that keeps per-tab marker lists and drives a MapManager to draw them.
 * refreshMapData stores a tab's markers, addMarkers2Map redraws a stored tab, and refreshMarkers
 * clears the map and draws any given list. Journey data is converted to markers on a background
 * executor, then drawn with connecting lines on the main thread. The class also holds the single
 * POI item and passes location, camera, highlight, polyline and route calls to the manager.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenvelix.map.api.event.TripCancelableCallback;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapJourneyUtils;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.executor.GlobalExecutorService;

import mivevan.android.location.LocationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommonMapBiz implements ICommonMapBiz {

    public static final String TAG = "CommonMapBiz";
    MapManager mMapManager;
    private PoiListViewBean.PoiListItemBean mSinglePoiItemBean;
    /**
     * Copy of each tab's markers, keyed by tab position and saved by refreshMapData, so
     * addMarkers2Map can redraw a tab later without its data being passed again.
     */
    private HashMap<Integer,ArrayList<MarkerData>>mMarkersMap;
    /**
     * Working list reused by refreshMapData; it is cleared on every call, which is why mMarkersMap
     * stores a copy instead of this list.
     */
    private ArrayList<MarkerData>mMarkerDataList;
    private Set<MarkerData> markerDataSet;
    /**
     * Top and bottom values given to updateLevel when journey markers are drawn.
     */
    public static int JOURNEY_CARD_MARKER_TOP_OFFSET = 130;
    public static int JOURNEY_CARD_MARKER_BOTTOM_OFFSET = 320;


    public CommonMapBiz(MapManager mapManager) {
        this.mMapManager = mapManager;
    }

    @Override
    public PoiListViewBean.PoiListItemBean getSinglePoiInfo() {
        return mSinglePoiItemBean;
    }

    @Override
    public void setSinglePoiItemBean(PoiListViewBean.PoiListItemBean bean) {

        this.mSinglePoiItemBean = bean;
    }

    @Override
    public MapManager getMapManger() {
        return mMapManager;
    }

    @Override
    public void showLocation(Context context) {
        mMapManager.showLocation(context);
    }

    @Override
    public void updateLocation(Context context,LocationVO locationVO) {
        mMapManager.updateLocation(context,locationVO);
    }


    @Override
    public void move2Point(LatLng latLng, int zoom, float screenRatioX, TripCancelableCallback callback) {
        mMapManager.moveToPoint(latLng,zoom,screenRatioX,callback);
    }

    @Override
    public void addHighLightMarker(MarkerData markerData) {
        // Highlighting is skipped until the map manager reports the map is initialized.
        if (mMapManager != null && mMapManager.isMapInited()) {
            mMapManager.addHigLightMarker(markerData);
        }
    }

    @Override
    public void refreshMapData(int tabPosition, List<MarkerData> data, boolean refresh) {
        // Empty or null data clears the map's markers and returns before mMarkersMap is touched,
        // so that tab keeps any list stored earlier.
        if (CollectionUtils.isEmpty(data)) {
            mMapManager.removeMarkers();
            return;
        }
        if (mMarkerDataList == null){
            mMarkerDataList = new ArrayList<>() ;
        }
        mMarkerDataList.clear();
        mMarkerDataList.addAll(data);

        if(mMarkersMap == null){
            mMarkersMap  = new HashMap<>() ;
        }

        mMarkersMap.put(tabPosition,new ArrayList<>(mMarkerDataList));

        // With refresh false the data is only stored; for example refreshMapData(1, list, false)
        // followed by addMarkers2Map(1) draws it then.
        if (refresh){
            refreshMarkers(mMarkerDataList,true);
        }

    }

    @Override
    public void removemarkers() {
        if (mMapManager != null){
            mMapManager.removeMarkers();
        }
    }

    @Override
    public void refreshMarkers(List<MarkerData> markerData, boolean updateLevel) {

        if (mMapManager == null)
            return;
        // All existing markers are removed first so the map shows only the given list; an empty
        // list leaves the map cleared.
        mMapManager.removeAllMarkers();
        if (CollectionUtils.isNotEmpty(markerData)) {
            mMapManager.addMarkers(markerData);
        }
        // When updateLevel is true the list is passed on to the manager even if it is empty or
        // null.
        if (updateLevel) {
            mMapManager.updateLevel(markerData);
        }

    }

    @Override
    public void addJourneyMarkers(JourneyCardDataModel tracks) {
        if (tracks != null){

            // Convert off the main thread, then draw the markers on the main thread
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<MarkerData> MarkerDatas = null ;
                    // A conversion failure is printed and leaves the list null, and that null list
                    // is still posted to the map manager.
                    try {
                        MarkerDatas = CommonMapJourneyUtils.convertJourneyData( tracks) ;
                    }catch (Exception e){
                        e.printStackTrace();;
                    }
                    final List<MarkerData> finalMarkerData = MarkerDatas;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            mMapManager.addMarkersWithLine(finalMarkerData);
                            // Journey markers use the class-wide top and bottom offsets rather
                            // than the plain updateLevel used for tab markers.
                            mMapManager.updateLevel(finalMarkerData,JOURNEY_CARD_MARKER_TOP_OFFSET,JOURNEY_CARD_MARKER_BOTTOM_OFFSET);

                        }
                    });
                }
            });

        }


    }

    @Override
    public void addMarkers2Map(int tabPosition) {
        // Replaces whatever is on the map with the markers refreshMapData saved for tabPosition.
        if (mMarkersMap != null  && mMapManager != null){
            List<MarkerData> poiListViewBean = mMarkersMap.get(tabPosition);
            mMapManager.removeAllMarkers();
            mMapManager.addMarkers(poiListViewBean);
            mMapManager.updateLevel(poiListViewBean);
        }

    }

    @Override
    public void drawPolyline(List<MarkerData> markerData) {
        if (mMapManager != null){
            mMapManager.drawPolyline(markerData);
        }

    }

    @Override
    public void drawRoute(List<MarkerData> markerDatas) {
        if (mMapManager != null){
            // The route is drawn from the marker list alone, with both extra arguments passed as
            // null.
            mMapManager.drawRoute(markerDatas,null,null);
        }

    }
}
