/*
 * Holds the state of one marker on the map as a bean of private fields with getters and setters,
 * plus the public isJourneyMarker flag. Nothing here checks or derives values except getKey, which
 * builds an identity string from the POI id and position. Callers can use that string to tell
 * whether two marker objects stand for the same place.
 */
package com.taobao.trip.commonbusiness.commonmap.model.base;

import com.zenvelix.map.api.position.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * One marker of the map: where it is, what it shows (POI title and subtitle, type icon, style,
 * number, images, a local icon resource) and its state (selected, small, from the net, part of a
 * journey).
 */
public class MarkerData implements Serializable {
    private int index;
    private LatLng latLng;
    private String poiId;
    private String poiTitle;
    private String subTitle;
    private String type;
    private String style;
    private String mixType;
    /**
     * Starts at -1, so a marker built without setMarkerResId has no local drawable.
     */
    private int markerResId = -1;
    private String hasPassCardDis;
    private boolean select;
    private boolean selectCenter;
    private boolean small;
    private boolean netMarker;
    private String infoWindow;
    private int zIndex;
    /**
     * Boxed Floats, so both the array and each of its entries may be null. The getter returns the
     * same array, so writing into it changes this marker.
     */
    private Float[] anchor;
    /**
     * The getter returns this same list, not a copy, so changes made through it show up in this
     * marker.
     */
    private List<String> imageList;
    /**
     * Public, unlike the other fields, so callers read and set it directly; it has no getter or
     * setter.
     */
    public boolean isJourneyMarker;

    /**
     * Markers with the same key are the same place: the POI id and the position.
     */
    public String getKey() {
        // The null check sits inside parentheses so that only the position part becomes empty. For
        // example, poiId "12" at 30.5, 120.25 gives "12_30.5,120.25"; "12" with no position gives
        // "12_"; and a null poiId prints as "null_...". Coordinates are compared as Java prints
        // their numbers, so a tiny change in position gives a new key.
        return poiId + "_" + (latLng == null ? "" : latLng.getLatitude() + "," + latLng.getLongitude());
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiTitle() {
        return poiTitle;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getMixType() {
        return mixType;
    }

    public void setMixType(String mixType) {
        this.mixType = mixType;
    }

    /**
     * A local drawable to show instead of the type icon; -1 for none.
     */
    public int getMarkerResId() {
        return markerResId;
    }

    public void setMarkerResId(int markerResId) {
        this.markerResId = markerResId;
    }

    public String getHasPassCardDis() {
        return hasPassCardDis;
    }

    public void setHasPassCardDis(String hasPassCardDis) {
        this.hasPassCardDis = hasPassCardDis;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelectCenter() {
        return selectCenter;
    }

    public void setSelectCenter(boolean selectCenter) {
        this.selectCenter = selectCenter;
    }

    public boolean isSmall() {
        return small;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public boolean isNetMarker() {
        return netMarker;
    }

    public void setNetMarker(boolean netMarker) {
        this.netMarker = netMarker;
    }

    public String getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindow(String infoWindow) {
        this.infoWindow = infoWindow;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public Float[] getAnchor() {
        return anchor;
    }

    public void setAnchor(Float[] anchor) {
        this.anchor = anchor;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
