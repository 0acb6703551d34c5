package com.taobao.trip.commonbusiness.commonmap.model;

import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the map page shows, converted from a response: the POI lists of the tabs, the markers and
 * the bottom tab bar.
 */
public class MapUIDataModel {
    public ArrayList<PoiListViewBean> poiListViewBeanList;
    public List<MarkerData> poiMapMarkerList;
    public BottomTabBarBean bottomTabBarData;
}
