package com.taobao.trip.commonbusiness.crosssale.hotelnew.presenter;

import com.taobao.trip.commonbusiness.crosssale.hotelnew.net.RequestParams;

/**
 * Fetches the hotel cross-sale data for the given params.
 */
public interface IPresenter {
    void fetchData(RequestParams params);
}
