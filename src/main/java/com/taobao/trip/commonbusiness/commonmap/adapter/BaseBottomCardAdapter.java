/*
 * Base for the bottom-card adapters: a subclass inflates its view in genRootView and fills it in
 * bindData, and it may call setExposureLogging to tag a view for exposure tracking.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.view.View;

import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBottomCardAdapter<T> {

    public abstract View genRootView();

    public abstract void bindData(T data);

    /**
     * Tags rootView with an spm built from controlName and itemName (index -1) and with the poiId
     * from the CommonMapConfig singleton. That id is read at call time, so it must be set before
     * binding.
     */
    public void setExposureLogging(View rootView, String controlName, String itemName) {
        Map<String, String> clickProps = new HashMap<>(2);
        String spoiID = CommonMapConfig.getInstance().mSpoiId;
        clickProps.put("spm", CommonMapUtils.generateSpm(controlName, itemName, -1));
        clickProps.put("poiId", spoiID);
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(rootView, controlName, itemName, clickProps);
    }

}
