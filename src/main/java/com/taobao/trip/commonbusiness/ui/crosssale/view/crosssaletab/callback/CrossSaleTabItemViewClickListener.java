/*
 * Single-method callback that passes the tapped CrossMarketingTabItem model on to whoever
 * implements it.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback;

import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;

/**
 * A tab tile was tapped.
 */
public interface CrossSaleTabItemViewClickListener {
    void onCrossSaleTabItemViewClick(CrossMarketingTabItem item);
}
