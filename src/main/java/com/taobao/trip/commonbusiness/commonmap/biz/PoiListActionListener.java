package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;

/**
 * Told when a row of the POI list was tapped, and when the list moved to another state (normal,
 * expanded or collapsed).
 */
public interface PoiListActionListener {
    void onListViewItemClick(PoiListViewBean.PoiListItemBean bean);

    void onListStateChange(int state);
}
