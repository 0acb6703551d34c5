package com.taobao.trip.commonbusiness.commonrate.ui;

import com.taobao.trip.commonbusiness.commonrate.model.RateConfigModel;

/**
 * Rate list of a hotel: the new style, with filters, check-in tags and replies.
 */
public class HotelRateListFragment extends BaseCommonRateFragment {

    @Override
    protected RateConfigModel initRateConfig() {
        RateConfigModel configModel = new RateConfigModel();
        configModel.setBizType(2);
        configModel.setSpmB(getSpm());
        configModel.setPageName("hotel_rate_list");
        return configModel;
    }
}
