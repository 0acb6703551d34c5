/*
 * Wraps the PoiListView found in the map float layer and forwards list refreshes and mode switches
 * to it. It also works out how much of the map stays visible from the list's current state. If the
 * layer is null the list view stays null, and only isListDataReady checks for that.
 */
package com.taobao.trip.commonbusiness.commonmap.biz;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import com.taobao.trip.commonbusiness.commonmap.view.PoiListView;
import mivevan.android.common.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

public class PoiListViewBiz implements IPoiListViewBiz{

    private PoiListView mPoiListView;

    public PoiListViewBiz(CommonMapFloatLayerView commonMapFloatLayerView) {
        if (commonMapFloatLayerView == null){
            return;
        }
        mPoiListView = commonMapFloatLayerView.findViewById(R.id.poi_list_view);
    }

    @Override
    public int getCurrentMapVisableHeight() {
        int currentCardState = mPoiListView.getCurrentListState();
        if (currentCardState == 2 ){
            return CommonMapFloatLayerView.floatLayerViewHeight - ScreenUtils.dpToPx(StaticContext.getContext(),107);
        }else if (currentCardState == 0){
            return mPoiListView.getCurrentListTranslate();
        }else{
            return ScreenUtils.dpToPx(StaticContext.getContext(),74);
        }
    }

    @Override
    public boolean isListDataReady() {
        if (mPoiListView == null){
            return false;
        }
        // Ready means the list holds at least one item. A null list view counts as not ready.
        return CollectionUtils.isNotEmpty(mPoiListView.getListData());
    }

    @Override
    public void refreshOpeartionBox() {
        mPoiListView.refreshOpeartionBox();
    }

    @Override
    public void refreshPoiListData(int mapCenter) {
        mPoiListView.refreshPoiListData(mapCenter);
    }

    @Override
    public void switchCardMode(String poiId, int position) {
        mPoiListView.switchCardMode(poiId, position);
    }
}
