package com.taobao.trip.commonbusiness.crosssale.hotelnew.ui;

import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.HotelCrossPagResourcesNet;

/**
 * Shows the hotel cross-sale data; null means the fetch failed.
 */
public interface IView {
    void renderView(HotelCrossPagResourcesNet.HotelCrossPageData data);
}
