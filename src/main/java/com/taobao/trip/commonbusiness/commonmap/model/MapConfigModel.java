package com.taobao.trip.commonbusiness.commonmap.model;

import com.zenvelix.map.api.position.LatLng;

/**
 * How a map page is set up by its host: the POI and destination it opens on and their position,
 * the zoom levels, tracking, whether it is abroad, which buttons and search it has and how the
 * POI list starts.
 */
public class MapConfigModel {
    private String spmAB;
    private String poiId;
    private String destId;
    private LatLng originPoiLatLng;
    private float poiZoomRadius;
    private float loactionZoomRadius;
    private boolean abroad;
    private boolean showJourney;
    private boolean showDeleteFromMap;
    private String listStartMode;
    private String searchType;

    public String getSpmAB() {
        return spmAB;
    }

    public void setSpmAB(String spmAB) {
        this.spmAB = spmAB;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public LatLng getOriginPoiLatLng() {
        return originPoiLatLng;
    }

    public void setOriginPoiLatLng(LatLng originPoiLatLng) {
        this.originPoiLatLng = originPoiLatLng;
    }

    public float getPoiZoomRadius() {
        return poiZoomRadius;
    }

    public void setPoiZoomRadius(float poiZoomRadius) {
        this.poiZoomRadius = poiZoomRadius;
    }

    public float getLoactionZoomRadius() {
        return loactionZoomRadius;
    }

    public void setLoactionZoomRadius(float loactionZoomRadius) {
        this.loactionZoomRadius = loactionZoomRadius;
    }

    public boolean isAbroad() {
        return abroad;
    }

    public void setAbroad(boolean abroad) {
        this.abroad = abroad;
    }

    public boolean isShowJourney() {
        return showJourney;
    }

    public void setShowJourney(boolean showJourney) {
        this.showJourney = showJourney;
    }

    public boolean isShowDeleteFromMap() {
        return showDeleteFromMap;
    }

    public void setShowDeleteFromMap(boolean showDeleteFromMap) {
        this.showDeleteFromMap = showDeleteFromMap;
    }

    /**
     * How the POI list starts, as PoiListView takes it.
     */
    public String getListStartMode() {
        return listStartMode;
    }

    public void setListStartMode(String listStartMode) {
        this.listStartMode = listStartMode;
    }

    /**
     * Empty for no search, "map_search_nearby" for the search-around button only,
     * "map_search_poi" (or any other value) for the search bar too.
     */
    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
