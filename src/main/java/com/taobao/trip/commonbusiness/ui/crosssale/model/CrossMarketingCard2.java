/*
 * A plain serializable model: a title and its CrossMarketingCardItem2 entries, with no behaviour
 * of its own.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.model;

import java.io.Serializable;
import java.util.List;

/**
 * Template crossMarketing_card_2: a titled list of entries.
 */
public class CrossMarketingCard2 implements Serializable {
    private static final long serialVersionUID = -2613291474594573481L;

    public String title;
    public List<CrossMarketingCardItem2> items;
}
