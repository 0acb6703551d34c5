package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

/**
 * The folded-rate tips at the top of the list.
 */
public class RateTipsWidgetModel extends BaseRateWidgetModel {
    private static final long serialVersionUID = 2417719205363561875L;

    public PictureRateListReview.HideRateInfoBean data;
    public String spmB;
}
