package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;
import java.util.List;

/**
 * Template crossMarketing_tab_1: a title over two tiles.
 */
public class CrossMarketingTab implements Serializable {
    private static final long serialVersionUID = -946906597001572529L;

    public String title;
    public List<CrossMarketingTabItem> items;
}
