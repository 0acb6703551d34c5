package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;

/**
 * One product of the waterfall; price is shown as given, with the part after "￥" enlarged.
 */
public class CrossMarketingPinterestItem implements Serializable {
    private static final long serialVersionUID = -3705391564143718727L;

    public String title;
    public String text;
    public String location;
    public String summary;
    public String price;
    public String picUrl;
    public String link;
    public String nativeLink;
    public String trackName;
    public String trackArgs;
    public String actionParam;
}
