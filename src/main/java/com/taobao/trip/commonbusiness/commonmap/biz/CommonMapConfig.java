package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

/**
 * Settings of the map page shown now, shared by its views: the config it was opened with, its
 * tracking (spm, POI type and id) and the highlighted marker.
 */
public class CommonMapConfig {
    private static final CommonMapConfig sInstance = new CommonMapConfig();

    private MapConfigModel mCommonMapConfig;
    public String mSpmAB;
    public String mSpoiId;
    public String mSpoiType;
    public MarkerData mHightMarker;

    private CommonMapConfig() {
    }

    public static CommonMapConfig getInstance() {
        return sInstance;
    }

    public MapConfigModel getCommonMapConfig() {
        return mCommonMapConfig == null ? new MapConfigModel() : mCommonMapConfig;
    }

    public void setCommonMapConfig(MapConfigModel config) {
        mCommonMapConfig = config;
        if (config != null) {
            mSpmAB = config.getSpmAB();
            mSpoiId = config.getPoiId();
        }
    }

    public void clearMapConfig() {
        mCommonMapConfig = null;
        mSpmAB = null;
        mSpoiId = null;
        mSpoiType = null;
        mHightMarker = null;
    }
}
