package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;
import java.util.List;

/**
 * Template crossMarketing_card_1: a row of tiles and a "more" link. trackArgs is JSON text.
 */
public class CrossMarketingCard implements Serializable {
    private static final long serialVersionUID = -4227451151748942900L;

    public String title;
    public String moreText;
    public String moreLink;
    public String trackName;
    public String trackArgs;
    public String actionParam;
    public List<CrossMarketingCardItem> items;
}
