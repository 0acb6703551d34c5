/*
 * Feeds map UI data into the float layer's POI list and bottom tab bar. The constructor finds the
 * list, the tab bar and the bar's shadow inside the given layer view. setFloatLayerData stores the
 * model, then either updates only the POI list when there are no map markers, or sets the tab
 * bar's visibility and data before updating the list. refreshPoiList reads the stored model and
 * the bar's selected position, so it relies on a non-null model having been stored first.
 */
package com.taobao.trip.commonbusiness.commonmap.adapter;

import android.content.Context;
import android.view.View;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.view.BottomTabBar;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.commonmap.view.PoiListView;
import mivevan.android.common.utils.CollectionUtils;

public class MapFloatLayerAdapter {

    private View mShadow;
    private Context mContext;
    private CommonMapFloatLayerView mLayerView;
    //地图化底部tab bar
    private BottomTabBar mBottomTabBar;
    //poi列表
    private PoiListView mPoiListView;

    private MapUIDataModel mUIDataModel;

    public MapFloatLayerAdapter(Context context, CommonMapFloatLayerView layerView) {
        // A null argument only prints the stack trace of an exception thrown and caught right
        // here. Construction continues, and a null layer view leaves all three child views null.
        if (layerView == null || context == null) {
            try {
                throw new Exception("浮层View与Context都不能为空！");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.mLayerView = layerView;
        this.mContext = context;
        if (mLayerView == null) {
            return;
        }
        mPoiListView = mLayerView.findViewById(R.id.poi_list_view);
        mBottomTabBar = mLayerView.findViewById(R.id.bottom_tab_bar);
        mShadow = mLayerView.findViewById(R.id.bottom_tab_bar_shadow);
    }

    /**
     * With isRefresh, the list is also reloaded for the tab bar's currently selected position
     * after the new data is set.
     */
    private void refreshPoiList(boolean isRefresh) {
        mPoiListView.setListData(mUIDataModel.poiListViewBeanList);
        if (isRefresh) {
            mPoiListView.refreshPoiListData(mBottomTabBar.getSelectedPosition());
        }
    }

    public void setFloatLayerData(final MapUIDataModel uiDataModel, final boolean isRefresh) {
        mUIDataModel = uiDataModel;
        if (uiDataModel == null) {
            return;
        }
        //透传poi列表
        if (CollectionUtils.isEmpty(uiDataModel.poiMapMarkerList)) {
            // With no markers, only the list is updated, always with a refresh, and the tab bar
            // keeps its earlier visibility and data.
            refreshPoiList(true);
            return;
        }
        //bottom tab bar
        if (null != mUIDataModel && null != mUIDataModel.bottomTabBarData && CollectionUtils.isNotEmpty(mUIDataModel.bottomTabBarData.itemList)) {
            mBottomTabBar.setVisibility(View.VISIBLE);
            mShadow.setVisibility(View.VISIBLE);
        } else {
            mBottomTabBar.setVisibility(View.INVISIBLE);
            mShadow.setVisibility(View.INVISIBLE);
        }
        // bottomTabBarData is passed to setBarData even when it is null or has no items.
        mBottomTabBar.setBarData(mUIDataModel.bottomTabBarData);
        refreshPoiList(isRefresh);
    }

}
