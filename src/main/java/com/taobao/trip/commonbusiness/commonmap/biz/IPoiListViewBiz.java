package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * Drives the map's POI list.
 */
public interface IPoiListViewBiz {
    /**
     * The height of the map left visible above the list, in pixels.
     */
    int getCurrentMapVisableHeight();

    boolean isListDataReady();

    void refreshOpeartionBox();

    void refreshPoiListData(int mapCenter);

    void switchCardMode(String poiId, int position);
}
