package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;

/**
 * Told which tab of the map's bottom tab bar was tapped.
 */
public interface OnBottomTabBarItemClickListener {
    void itemClick(BottomTabBarBean.BottomTabBarItemBean bean);
}
