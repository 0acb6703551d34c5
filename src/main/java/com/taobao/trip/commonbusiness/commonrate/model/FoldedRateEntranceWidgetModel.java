package com.taobao.trip.commonbusiness.commonrate.model;

import com.taobao.trip.commonbusiness.commonrate.bean.PictureRateListReview;

/**
 * The entrance to the folded rates at the bottom of the list.
 */
public class FoldedRateEntranceWidgetModel extends BaseRateWidgetModel {
    private static final long serialVersionUID = -8845023180157430683L;

    public PictureRateListReview.HideRateInfoBean data;
    public String spmB;
}
