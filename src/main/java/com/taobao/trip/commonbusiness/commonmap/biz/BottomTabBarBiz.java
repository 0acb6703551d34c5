/*
 * Finds the bottom tab bar inside the float layer view once, then passes every selection, data and
 * card-mode call straight to it.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.view.BottomTabBar;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;

public class BottomTabBarBiz implements IBottomTabBarBiz {

    private BottomTabBar mBottomTabBar;


    /**
     * A null float layer skips the lookup and leaves the tab bar field unset.
     */
    public BottomTabBarBiz(CommonMapFloatLayerView floatLayerView) {

        if (floatLayerView == null) {
            return;
        }
        mBottomTabBar = floatLayerView.findViewById(R.id.bottom_tab_bar);

    }

    @Override
    public int getSelectedPosition() {
        return mBottomTabBar.getSelectedPosition();
    }

    @Override
    public void setSelectedPosition(int position) {
        mBottomTabBar.setSelectedPosition(position);
    }

    @Override
    public void setTabBarData(BottomTabBarBean tabBarData) {
        mBottomTabBar.setBarData(tabBarData);
    }

    @Override
    public void switchCardMode(String mode) {
        mBottomTabBar.switchCardMode(mode);
    }

}
