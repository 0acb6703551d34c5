/*
 * A plain serializable record for one tab tile: texts, picture, web and native links, and click
 * and exposure tracking fields, each null until set.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;

/**
 * One tile of crossMarketing_tab_1.
 */
public class CrossMarketingTabItem implements Serializable {
    private static final long serialVersionUID = 1658077639482965163L;

    public String title;
    public String text;
    public String picUrl;
    public String link;
    public String nativeLink;
    public String trackName;
    public String uvTrackName;
    public String trackArgs;
    public String actionParam;
}
