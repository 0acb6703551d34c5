package com.taobao.trip.commonbusiness.commonmap.presenter;

import android.text.TextUtils;

import com.taobao.trip.commonbusiness.commonmap.adapter.MapFloatLayerAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.IBottomTabBarBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.ICommonMapBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IFloatToolButtonsBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IPoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.IPoiListViewBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.model.JourneyCardDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;
import com.zenvelix.map.api.position.LatLng;

import java.util.List;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationVO;

/**
 * Ties the parts of the map page together: the map (markers, camera), the POI list, the bottom
 * card, the bottom tab bar and the floating tool buttons. Each part is set once through the chained
 * setters; calls that need a part not set yet do nothing.
 *
 * The list and the card take turns: showing a card switches the list and the tab bar to
 * "key_card" (hidden) and shows the close and search-around buttons; hidePoiCard switches back to
 * the mode given.
 */
public class CommonMapPresenter {

    private static final String MODE_CARD = "key_card";

    private final UIHelper mUIHelper;
    private ICommonMapBiz mCommonMapBiz;
    private IPoiInfoCardBiz mPoiInfoCardBiz;
    private IPoiListViewBiz mPoiListViewBiz;
    private IBottomTabBarBiz mBottomTabBarBiz;
    private IFloatToolButtonsBiz mFloatToolButtonsBiz;
    private MapFloatLayerAdapter mFloatLayerAdapter;

    public CommonMapPresenter(UIHelper uiHelper) {
        this.mUIHelper = uiHelper;
    }

    public CommonMapPresenter setCommonMapBiz(ICommonMapBiz commonMapBiz) {
        this.mCommonMapBiz = commonMapBiz;
        return this;
    }

    public CommonMapPresenter setPoiInfoCardBiz(IPoiInfoCardBiz poiInfoCardBiz) {
        this.mPoiInfoCardBiz = poiInfoCardBiz;
        return this;
    }

    public CommonMapPresenter setPoiListViewBiz(IPoiListViewBiz poiListViewBiz) {
        this.mPoiListViewBiz = poiListViewBiz;
        return this;
    }

    public CommonMapPresenter setBottomTabBarBiz(IBottomTabBarBiz bottomTabBarBiz) {
        this.mBottomTabBarBiz = bottomTabBarBiz;
        return this;
    }

    public CommonMapPresenter setFloatToolButtonsBiz(IFloatToolButtonsBiz floatToolButtonsBiz) {
        this.mFloatToolButtonsBiz = floatToolButtonsBiz;
        return this;
    }

    public void setFloatLayerAdapter(MapFloatLayerAdapter floatLayerAdapter) {
        this.mFloatLayerAdapter = floatLayerAdapter;
    }

    private MapManager getMapManager() {
        return mCommonMapBiz == null ? null : mCommonMapBiz.getMapManger();
    }

    public boolean isMapInited() {
        MapManager mapManager = getMapManager();
        return mapManager != null && mapManager.isMapInited();
    }

    public boolean isCardShowing() {
        return mPoiInfoCardBiz != null && mPoiInfoCardBiz.isCardShowing();
    }

    private int getSelectedTab() {
        return mBottomTabBarBiz == null ? 0 : mBottomTabBarBiz.getSelectedPosition();
    }

    /**
     * Pushes the model into the float layer (tab bar and list).
     */
    public void setFloatLayerData(MapUIDataModel mapUIDataModel, boolean isRefresh) {
        if (mFloatLayerAdapter != null) {
            mFloatLayerAdapter.setFloatLayerData(mapUIDataModel, isRefresh);
        }
    }

    public void setBottomTabPostion(int position) {
        if (mBottomTabBarBiz != null) {
            mBottomTabBarBiz.setSelectedPosition(position);
        }
    }

    /**
     * Reloads the list for the tab selected in the bottom bar.
     */
    public void refreshPoiList() {
        if (mPoiListViewBiz != null && mPoiListViewBiz.isListDataReady()) {
            mPoiListViewBiz.refreshPoiListData(getSelectedTab());
        }
    }

    public void refreshMarkers(List<MarkerData> markerData, boolean updateLevel) {
        if (mCommonMapBiz != null) {
            mCommonMapBiz.refreshMarkers(markerData, updateLevel);
        }
    }

    /**
     * Removes the journey polyline and every POI marker.
     */
    public void removeMarkersAndLine() {
        MapManager mapManager = getMapManager();
        if (mapManager != null) {
            mapManager.removePolyLine();
        }
        if (mCommonMapBiz != null) {
            mCommonMapBiz.removemarkers();
        }
    }

    /**
     * Hides the bottom card and puts the list and tab bar in the given mode ("key_list" shows
     * them, "key_close_list" shows the list collapsed).
     */
    public void hidePoiCard(String mode) {
        if (mPoiInfoCardBiz != null) {
            mPoiInfoCardBiz.hidePoiCard();
        }
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        if (mPoiListViewBiz != null && mPoiListViewBiz.isListDataReady()) {
            mPoiListViewBiz.switchCardMode(mode, getSelectedTab());
        }
        if (mBottomTabBarBiz != null) {
            mBottomTabBarBiz.switchCardMode(mode);
        }
        if (mFloatToolButtonsBiz != null) {
            mFloatToolButtonsBiz.switchVisibility(false);
        }
    }

    /**
     * Hides the list and tab bar and shows the close buttons, before a card is shown.
     */
    private void enterCardMode() {
        if (mPoiListViewBiz != null && mPoiListViewBiz.isListDataReady()) {
            mPoiListViewBiz.switchCardMode(MODE_CARD, getSelectedTab());
        }
        if (mBottomTabBarBiz != null) {
            mBottomTabBarBiz.switchCardMode(MODE_CARD);
        }
        if (mFloatToolButtonsBiz != null) {
            mFloatToolButtonsBiz.switchVisibility(true);
        }
    }

    /**
     * Shows the card of the POI whose marker has the index, looked up in the list of the tab
     * selected (then in every tab).
     */
    public void showPoiCard(MapUIDataModel mapUIDataModel, int markerIndex) {
        if (mapUIDataModel == null || mapUIDataModel.poiListViewBeanList == null) {
            return;
        }
        PoiListViewBean.PoiListItemBean found = null;
        int tab = getSelectedTab();
        if (tab >= 0 && tab < mapUIDataModel.poiListViewBeanList.size()) {
            found = findByMarkerIndex(mapUIDataModel.poiListViewBeanList.get(tab), markerIndex);
        }
        if (found == null) {
            for (PoiListViewBean bean : mapUIDataModel.poiListViewBeanList) {
                found = findByMarkerIndex(bean, markerIndex);
                if (found != null) {
                    break;
                }
            }
        }
        if (found == null) {
            return;
        }
        showCard(found);
    }

    private static PoiListViewBean.PoiListItemBean findByMarkerIndex(PoiListViewBean bean, int markerIndex) {
        if (bean == null || bean.listData == null) {
            return null;
        }
        for (PoiListViewBean.PoiListItemBean item : bean.listData) {
            if (item != null && item.markerIndex == markerIndex) {
                return item;
            }
        }
        return null;
    }

    /**
     * Shows the card of a POI found by search (no list position).
     */
    public void showSearchPoiCard(PoiListViewBean.PoiListItemBean poiInfo) {
        if (poiInfo == null) {
            return;
        }
        showCard(poiInfo);
    }

    private void showCard(PoiListViewBean.PoiListItemBean poiInfo) {
        if (mPoiInfoCardBiz == null) {
            return;
        }
        enterCardMode();
        mPoiInfoCardBiz.showPoiCard(poiInfo);
    }

    /**
     * Selects a search result: shows its card and centres the map on it.
     */
    public void selectedMarker(PoiListViewBean.PoiListItemBean poiInfo) {
        if (poiInfo == null) {
            return;
        }
        showSearchPoiCard(poiInfo);
        LatLng latLng = toLatLng(poiInfo.latitude, poiInfo.longitude);
        MapManager mapManager = getMapManager();
        if (latLng != null && mapManager != null) {
            mapManager.moveToPoint(latLng, 15f, true);
        }
    }

    /**
     * Selects the marker at the position; the map's selection listener then shows its card.
     */
    public void selectedMarkerByPosition(int position) {
        MapManager mapManager = getMapManager();
        if (mapManager != null) {
            mapManager.selectMarker(position);
        }
    }

    /**
     * Frames the markers in the part of the map the list leaves visible.
     */
    public void updateLevelByListState(int state) {
        MapManager mapManager = getMapManager();
        if (mapManager == null || mPoiListViewBiz == null) {
            return;
        }
        List<MarkerData> markerDatas = mapManager.getMarkerDatas();
        int visibleHeight = mPoiListViewBiz.getCurrentMapVisableHeight();
        int screenHeight = StaticContext.getContext() == null ? 0
                : StaticContext.getContext().getResources().getDisplayMetrics().heightPixels;
        int bottomOffset = Math.max(0, screenHeight - visibleHeight);
        mapManager.updateLevel(markerDatas, 0, bottomOffset);
    }

    /**
     * Shows the user's location and moves the map there.
     */
    public void showMyLocation(LocationVO locationVO, float zoom) {
        if (locationVO == null) {
            if (mUIHelper != null) {
                mUIHelper.showToastOnUi("定位失败，请检查定位权限", 0);
            }
            return;
        }
        if (mCommonMapBiz == null) {
            return;
        }
        mCommonMapBiz.updateLocation(StaticContext.getContext(), locationVO);
        MapManager mapManager = getMapManager();
        if (mapManager != null) {
            mapManager.moveToPoint(new LatLng(locationVO.getLatitude(), locationVO.getLongtitude()), zoom, true);
        }
    }

    /**
     * Moves the map to the highlighted POI.
     */
    public void showHighLightLocation(LocationVO locationVO) {
        MapManager mapManager = getMapManager();
        if (locationVO == null || mapManager == null) {
            return;
        }
        mapManager.moveToPoint(new LatLng(locationVO.getLatitude(), locationVO.getLongtitude()), 15f, true);
    }

    /**
     * Loads the journey plans around the POI, shows the plan of playType on the bottom card and
     * draws its route; switching the plan on the card redraws the route.
     */
    public void showJourneyCard(final String playType, final String poiId) {
        if (mPoiInfoCardBiz == null) {
            return;
        }
        if (mUIHelper != null) {
            mUIHelper.showProgress();
        }
        mPoiInfoCardBiz.requestJourneyCardData(poiId, new PoiInfoCardBiz.JourneyDataCallBack() {
            @Override
            public void onJourneyDataReciece(final JourneyCardDataModel data) {
                if (mUIHelper != null) {
                    mUIHelper.dismissProgress();
                }
                if (data == null) {
                    return;
                }
                enterCardMode();
                removeMarkersAndLine();
                mPoiInfoCardBiz.showJourneyCard(data, playType, new PoiInfoCardBiz.JourneyCardChangeListener() {
                    @Override
                    public void onTypeChange(int newIndex) {
                        // The card has already stored the plan or day picked in the model.
                        drawJourney(data);
                    }
                });
                drawJourney(data);
            }

            @Override
            public void onFail(String msg) {
                if (mUIHelper != null) {
                    mUIHelper.dismissProgress();
                    mUIHelper.showToastOnUi(TextUtils.isEmpty(msg) ? "网络异常" : msg, 0);
                }
            }
        });
    }

    private void drawJourney(JourneyCardDataModel data) {
        MapManager mapManager = getMapManager();
        if (mapManager != null) {
            mapManager.removePolyLine();
            mapManager.removeAllMarkers();
        }
        if (mCommonMapBiz != null) {
            mCommonMapBiz.addJourneyMarkers(data);
        }
    }

    private static LatLng toLatLng(String latitude, String longitude) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return null;
        }
        try {
            return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
