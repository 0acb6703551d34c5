package com.taobao.trip.commonbusiness.commonrate.ui;

import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;

/**
 * Rate list of a point of interest, with likes and replies.
 */
public class PoiRateListFragment extends BaseCommonRateFragment {

    @Override
    protected RateConfigModel initRateConfig() {
        RateConfigModel configModel = new RateConfigModel();
        configModel.setBizType(1);
        configModel.setSpmB(getSpm());
        configModel.setPageName("trip_comment_list");
        return configModel;
    }
}
