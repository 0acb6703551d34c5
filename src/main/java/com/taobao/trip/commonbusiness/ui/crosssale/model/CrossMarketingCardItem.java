package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;

/**
 * One tile of crossMarketing_card_1. nativeLink wins over link; actionParam is reported as an award when tapped.
 */
public class CrossMarketingCardItem implements Serializable {
    private static final long serialVersionUID = -2145779213642477628L;

    public String title;
    public String subTitle;
    public String recommendReason;
    public String picUrl;
    public String link;
    public String nativeLink;
    public String trackName;
    public String uvTrackName;
    public String trackArgs;
    public String actionParam;
}
