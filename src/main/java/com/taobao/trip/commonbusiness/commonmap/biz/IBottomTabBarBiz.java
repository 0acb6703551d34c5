/*
 * Controls which tab is selected, what data the tabs show, and the card mode they switch to.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;

/**
 * Drives the map's bottom tab bar.
 */
public interface IBottomTabBarBiz {
    int getSelectedPosition();

    void setSelectedPosition(int position);

    void setTabBarData(BottomTabBarBean tabBarData);

    void switchCardMode(String mode);
}
