/*
 * A plain serializable model holding the waterfall's title and its CrossMarketingPinterestItem
 * products, with no behaviour of its own.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;
import java.util.List;

/**
 * Template crossMarketing_item_1: a two-column waterfall of products.
 */
public class CrossMarketingPinterest implements Serializable {
    private static final long serialVersionUID = 3274599145975536002L;

    public String title;
    public List<CrossMarketingPinterestItem> items;
}
