package com.taobao.trip.commonbusiness.commonmap.model;

import com.zenvelix.map.api.position.LatLng;

import java.io.Serializable;

/**
 * A marker as the host describes it: position, style type, icon, title and subtitle, selection,
 * stacking order and info window.
 */
public class MarkerDataModel implements Serializable {
    public LatLng position;
    public int type;
    public String icon;
    public String mixType;
    public boolean select;
    public boolean selectCenter;
    public String title;
    public String subTitle;
    public int zIndex;
    public String infoWindow;
}
