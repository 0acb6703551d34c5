package com.taobao.trip.commonbusiness.guesslikev2.extentions.compass;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;

import java.util.LinkedList;

/**
 * The user compass of the guess-you-like list: compass cards (recommendations that follow what the
 * user just did) wait in a queue and are put into the list when the page comes back, the first of
 * them at a time. A refresh of the list drops the waiting ones.
 */
public class JimGuessCompassProvider {

    /**
     * Where the user is, sent with the compass requests.
     */
    public static class GeoModel {
        public String cityCode;
        public double latitude;
        public double longitude;
    }

    private ContainerEngine mContainerEngine;
    private GeoModel mGeoModel;
    private String mSpm;
    private String mTitle;
    private final LinkedList<JSONObject> mPendingCompass = new LinkedList<>();

    public void init(ContainerEngine containerEngine, GeoModel geoModel, String spm, String title) {
        mContainerEngine = containerEngine;
        mGeoModel = geoModel;
        mSpm = spm;
        mTitle = title;
    }

    public boolean hasCompassToInsert() {
        return !mPendingCompass.isEmpty();
    }

    /**
     * Merges the first waiting compass card into the list's root model.
     */
    public void popAndInsertCompass() {
        JSONObject compass = mPendingCompass.poll();
        if (compass == null || mContainerEngine == null) {
            return;
        }
        DXCModel root = mContainerEngine.getRootDXCModel();
        if (root != null) {
            JSONObject data = new JSONObject();
            data.put("data", compass);
            mContainerEngine.mergeData(root.getId(), data);
        }
    }

    public void resetCompassAfterRefresh(String spmCnt) {
        mSpm = spmCnt;
        mPendingCompass.clear();
    }

    public void unregisterRealTime() {
        mPendingCompass.clear();
        mContainerEngine = null;
    }
}
