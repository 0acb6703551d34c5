/*
 * Single-method callback that passes the tapped CrossMarketingCardItem model on to whoever
 * implements it.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.callback;

import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCardItem;

/**
 * A card tile was tapped.
 */
public interface CrossSaleCardItemClickListener {
    void onItemClick(CrossMarketingCardItem item);
}
