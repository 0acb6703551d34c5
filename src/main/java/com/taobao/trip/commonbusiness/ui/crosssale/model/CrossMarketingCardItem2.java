/*
 * A plain serializable record of texts, picture, web and native links and tracking fields; nothing
 * sets defaults, so each field stays null unless filled.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;

/**
 * One entry of crossMarketing_card_2.
 */
public class CrossMarketingCardItem2 implements Serializable {
    private static final long serialVersionUID = -3668495495067450400L;

    public String title;
    public String subTitle;
    public String text;
    public String picUrl;
    public String link;
    public String nativeLink;
    public String trackName;
    public String trackArgs;
    public String actionParam;
}
