/*
 * Hosts an interactive map with a float layer of tool buttons, a bottom tab bar, a POI list and a
 * POI card, and leaves the config (initMap) and the search-around request
 * (buildSearchAroundReuquest) to subclasses. onCreate starts location and builds the presenter;
 * onViewCreated wires the views, the biz objects and MapManager, whose ready callback moves the
 * camera and sends any request cached before the map was ready. reqestMapData sends MTOP requests,
 * converts the responses on a background executor, and applies the result on the UI thread through
 * onRequestSuccess, setMapData and the map action listener. When a search moves between mainland
 * and abroad, the map is re-initialized and the pending search is re-sent once it is ready again.
 */
package com.taobao.trip.commonbusiness.commonmap;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.zenvelix.map.BoundsPointJudgeUtil;
import com.zenvelix.map.ZenvelixMapView;
import com.zenvelix.map.api.ZenvelixMap;
import com.zenvelix.map.api.addon.TripMarker;
import com.zenvelix.map.api.camera.CameraPosition;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.adapter.MapFloatLayerAdapter;
import com.taobao.trip.commonbusiness.commonmap.biz.BottomTabBarBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.biz.FloatToolButtonsBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.FloatToolButtonsClickCallBack;
import com.taobao.trip.commonbusiness.commonmap.biz.MapManager;
import com.taobao.trip.commonbusiness.commonmap.biz.MarkerBitmapFactory;
import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnFloatToolButtonsClickListener;
import com.taobao.trip.commonbusiness.commonmap.biz.OnPoiCardCloseListener;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiInfoCardBiz;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListActionListener;
import com.taobao.trip.commonbusiness.commonmap.biz.PoiListViewBiz;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.model.MapConfigModel;
import com.taobao.trip.commonbusiness.commonmap.model.MapFloatLayerModelConverter;
import com.taobao.trip.commonbusiness.commonmap.model.MapUIDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.PoiListViewBean;
import com.taobao.trip.commonbusiness.commonmap.model.base.PoiInfoData;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapPoiSearchNet;
import com.taobao.trip.commonbusiness.commonmap.model.net.MapTabData;
import com.taobao.trip.commonbusiness.commonmap.presenter.CommonMapPresenter;
import com.taobao.trip.commonbusiness.commonmap.presenter.MapActionCallBack;
import com.taobao.trip.commonbusiness.commonmap.presenter.MapDataResponseCallBack;
import com.taobao.trip.commonbusiness.commonmap.tracker.MapSpmHandler;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonMapUtils;
import com.taobao.trip.commonbusiness.commonmap.utils.CommonRemoteBusiness;
import com.taobao.trip.commonbusiness.commonmap.view.CommonMapFloatLayerView;
import mivevan.android.common.utils.CollectionUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 地图 Fragment 基类，不具备地图数据刷新能力。需要作重载。
 */

public abstract class BaseCommonMapFragment extends Fragment implements MapDataResponseCallBack {

    /**
     * Log tag for the logger calls in this class, including the map init failure error.
     */
    public static final String TAG = BaseCommonMapFragment.class.getSimpleName();
    /**
     * MapView
     */
    private ZenvelixMapView mCommonMapView;
    /**
     * 外部 UI 指定初始 Tab。
     */
    private String mInitTabName;
    /**
     * Overlay that holds the tool buttons, search text, tab bar, list and card. It is looked up in
     * initMapViews, so it is null until onViewCreated has run.
     */
    public CommonMapFloatLayerView mMapFloatLayerView;
    /**
     * Built in initMapViews and handed to the presenter. setMapData returns early while this is
     * null, so data pushed before the view exists is dropped.
     */
    private MapFloatLayerAdapter mFloatLayerAdapter;
    /**
     * Created in onCreate, before any view exists. initMapViews later injects the adapter and biz
     * objects through chained setters. reqestMapData treats a null or not-yet-inited presenter as
     * "map not ready" and caches the request.
     */
    public CommonMapPresenter mCommonMapPresenter;

    /**
     * 控制型的 Biz 类
     */
    private CommonMapBiz mCommonMapBiz;
    /**
     * List, card, tab bar and tool button controllers all wrap the same float layer view; they are
     * built in initMapViews and only reach the presenter through its setters.
     */
    private PoiListViewBiz mPoiListViewBiz;
    private PoiInfoCardBiz mPoiInfoCardBiz;
    private BottomTabBarBiz mBottomTabBarBiz;
    private FloatToolButtonsBiz mFloatToolButtonsBiz;
    /**
     * 数据 model 的转接 bean 类。用于控制 View 态
     */
    MapUIDataModel mMapUIDataModel;
    /**
     * Map 页面数据性能配置数据。
     * 一般由外部传入
     */
    public MapConfigModel mMapConfigModel;
    /**
     * 单体 view 渲染控制 BIZ 类
     */
    private MapManager mMapManager;
    /**
     * Marker 图标生成器。
     */
    private MarkerBitmapFactory mMarkerBitmapFactory;

    /**
     * 定位相关参数
     */
    public LatLng mLocationLatLng;
    /**
     * Latest location object. onCreate falls back to LocationManager's cached value if no update
     * has arrived yet, and every later update overwrites it, even with null. The locate button
     * passes it to the presenter as is.
     */
    public LocationVO mLocationVO;
    /**
     * Singleton taken at construction time, so location is requested from the same instance in
     * onCreate and read again in the navigation button handler.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();


    /**
     * Keyword returned by the search page. It is passed back on the next search click, and it is
     * reset to "" when the map or card close buttons run.
     */
    private String searchKeyWord;

    /**
     * SPM A/B prefix taken from the config in initMapViews; most click tracking strings are built
     * from it, so it is null before the view is created.
     */
    private String mSpmAB;

    /**
     * POI id from the config; the play button passes it to the journey card.
     */
    private String mPoiId;
    private String mDestId;

    /**
     * Search target kept while the map re-initializes for a region switch. handleMapInit uses it
     * for the follow-up search, and requestPoiSearch resets both ids to "" so a later init does
     * not repeat that search.
     */
    private String mSearchedPoiId;
    private String mSearchedDestId;

    //地图缩放参数
    private float mPoiZoomRadius;
    /**
     * Zoom radius used by the locate button; the POI radius above is used for the first camera
     * move on map ready.
     */
    private float mLocationZoomRadius;
    /**
     * Camera target for the first map-ready move when no region switch is in progress.
     */
    public LatLng mOriginPoiLatLng;

    /**
     * Helper created in onCreate. reqestMapData shows and dismisses progress with it, and
     * handleRequestError uses it for the network error toast.
     */
    private UIHelper mUIHelper;
    /**
     * Second helper, created in initMapViews. Its only use is the dismissProgress call after a
     * successful response has been dispatched.
     */
    private UIHelper mUiHelper;
    /**
     * True between a region switch (reinit) and the follow-up request. While set, map ready
     * targets the nearby point rather than the origin POI, and both handleMapInit and
     * onCameraChangeFinish may send the follow-up request before clearing it.
     */
    private boolean mIsChangingMap;

    /**
     * 搜索周边转地图操作中可设定搜索点，此时的经纬度进行在此缓存，用于请求数据，和其他状态的地图中的经纬度分开。
     */
    private double mNearByLon;
    /**
     * Latitude half of the search-around point taken from the screen center; kept apart from the
     * location and origin coordinates.
     */
    private double mNearByLat;

    /**
     * Marker selected from the POI list or map; close handlers shrink it back to normal size.
     */
    private TripMarker mSelectedMarker;
    /**
     * Marker reported with a negative index, or the single hot POI marker from a search response.
     * Card close and region switches clear it.
     */
    private TripMarker mSearchMarker;

    /**
     * Optional outside listeners. They are read at event time, so they can be registered at any
     * point and take effect from the next event.
     */
    private OnBottomTabBarItemClickListener mBottomTabBarItemClickListener;//底部tab点击事件
    private OnFloatToolButtonsClickListener mFloatToolButtonsClickListener;
    private MapActionCallBack mapActionListener;//地图操作回调

    /**
     * Set in onCreate; the Map_Init success metric reports the time from here to map ready.
     */
    private long startTime;
    private long endTime;

    /**
     * Runs on every map-ready report, both the first init and each reinit. On success it moves the
     * camera, records the init time and notifies the listener; on failure it notifies the listener
     * and stops, leaving any cached request in place. Example: first init with no region switch,
     * so the camera goes to mOriginPoiLatLng at mPoiZoomRadius.
     */
    private void handleMapInit(boolean inited) {
        if (inited) {
            LatLng targetLatlng;
            if (!mIsChangingMap) {
                targetLatlng = mOriginPoiLatLng;
            } else {
                targetLatlng = new LatLng(mNearByLat, mNearByLon);
            }

            mMapManager.moveToPoint(targetLatlng, mPoiZoomRadius, false);
            CommonMapUtils.trackMapSuccess("Map_Init", System.currentTimeMillis() - startTime);
        } else {
            CommonMapUtils.trackMapFail("Map_Init");
        }
        if (mapActionListener != null) {
            mapActionListener.onMapReady(inited);
        }
        // The failure return comes after the listener call, so outside code hears about both
        // outcomes.
        if (!inited) {
            UniApi.getLogger().e(TAG, "地图初始化失败！");
            return;
        }

        // Follow-up after a region switch. A pending POI id from the search page sends a POI
        // search; otherwise a search-around runs at the stored center with request code 1.
        // Clearing the flag keeps onCameraChangeFinish from sending the same search-around again.
        if (mIsChangingMap) {
            if (!TextUtils.isEmpty(mSearchedPoiId)) {
                requestPoiSearch(mSearchedDestId, mSearchedPoiId);
            } else {
                reqestMapData(buildSearchAroundReuquest(String.valueOf(mNearByLat), String.valueOf(mNearByLon)), 1, true, true);
            }
            mIsChangingMap = false;
        }
        //地图 init 前存储的需要进行网络检索的请求。
        if (mCacheRequest != null) {
            // Sends the request that reqestMapData cached while the map was not ready, with the UI
            // refresh on and no progress dialog. reqestMapData clears the cache once it has
            // dispatched the request.
            reqestMapData(mCacheRequest, mCacheRequestCode, true, false);
        }
    }

    /**
     * Only one request is cached; a second call before the map is ready replaces the first, along
     * with its request code.
     */
    private IMTOPDataObject mCacheRequest;
    private int mCacheRequestCode;

    /**
     * Bridges MapManager events to this fragment. It is passed to both init and reinit, so every
     * map ready report ends up in handleMapInit.
     */
    private MapManager.MapResultCallBack mMapResultCallBack = new MapManager.MapResultCallBack() {
        @Override
        public void onMapReady(ZenvelixMap zenvelixMap, boolean inited) {
            handleMapInit(inited);
        }

        @Override
        public void onMapClick(LatLng latLng) {

        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            UniApi.getLogger().d(TAG, ">>>>>>>滑动地图了");
            if (mapActionListener != null) {
                mapActionListener.onCameraChangeFinish(cameraPosition);
            }
            // Second way the region-switch follow-up can fire: if the camera settles while the
            // flag is still set, a search-around with code 1 is sent and the flag is cleared.
            if (mIsChangingMap) {
                reqestMapData(buildSearchAroundReuquest(String.valueOf(mNearByLat), String.valueOf(mNearByLon)), 1, true, true);
                mIsChangingMap = false;
            }
        }
    };

    /**
     * Stores the tab listener that itemClick calls before the list and markers are refreshed.
     */
    public void registTabBarItemClickListener(
            OnBottomTabBarItemClickListener tabBarItemClickListener) {
        mBottomTabBarItemClickListener = tabBarItemClickListener;
    }

    /**
     * Stores the tool button listener. For search, a true return from its onSearchClick stops the
     * built-in search page from opening.
     */
    public void registFloatToolBtnsClickListener(
            FloatToolButtonsClickCallBack floatToolBtnsClickListener) {
        mFloatToolButtonsClickListener = floatToolBtnsClickListener;
    }

    /**
     * The map action listener is told about map ready, camera stops, marker clicks and the end of
     * each data render.
     */
    public void registMapActionCallBack(MapActionCallBack mapActionCallBack) {
        mapActionListener = mapActionCallBack;
    }

    /**
     * Keeps the newest location. A null update still clears mLocationVO but leaves mLocationLatLng
     * at its last value, so POI searches keep using the old coordinates.
     */
    private LocationChangeListener mLocationChangeListener = new LocationChangeListener() {
        @Override
        public void onLocationChange(LocationVO locationVO) {
            mLocationVO = locationVO;
            if (locationVO == null) {
                return;
            }
            double latitude = mLocationVO.getLatitude();
            double longtitude = mLocationVO.getLongtitude();
            mLocationLatLng = new LatLng(latitude, longtitude);
        }

        @Override
        public void onLocationFailed(int i, String s) {

        }
    };

    /**
     * 绘图初始化，在 onViewCreated 中调用。
     */
    private void initMapViews(View fragmentView) {
        // The config comes first because every field copied from it below, and MapManager.init,
        // depend on it.
        mMapConfigModel = initMap();
        mCommonMapView = fragmentView.findViewById(R.id.map_view);
        mMapFloatLayerView = fragmentView.findViewById(R.id.float_layer);
        mFloatLayerAdapter = new MapFloatLayerAdapter(getActivity(), mMapFloatLayerView);

        // The presenter exists already, since onCreate runs before onViewCreated.
        mCommonMapPresenter.setFloatLayerAdapter(mFloatLayerAdapter);

        mMapFloatLayerView.registerFloatToolBtnsClickListener(new OnFloatToolButtonsClickListener() {
            @Override
            public boolean onSearchClick() {
                String nextSpm = CommonMapUtils.generateSpm("map_search_poi_click", "1", -1);
                MapSpmHandler.uploadClickProps(null, "map_search_poi_click", null, nextSpm);
                // The search page opens unless a registered listener returns true. Returning true
                // always tells the view the click was handled.
                if (mFloatToolButtonsClickListener == null || !mFloatToolButtonsClickListener.onSearchClick()) {
                    // The destination id is passed to the search page only when the config's
                    // search type is map_search_poi; otherwise the page opens with a null
                    // destination.
                    MapConfigModel configModel = mMapConfigModel;
                    String destId = null;
                    if (configModel != null) {
                        if ("map_search_poi".equals(configModel.getSearchType())) {
                            destId = mMapConfigModel.getDestId();
                        }
                    }
                    CommonMapUtils.jump2SearchPage(getActivity(), "spoi_map_suggest", destId, searchKeyWord);
                }
                return true;
            }

            @Override
            public void onLocateBtnClick() {
                // The outside listener runs first, and then the presenter centers on mLocationVO
                // at the location zoom, whatever the listener did.
                MapSpmHandler.uploadClickProps(null, "locationBtn", null, CommonMapUtils.generateSpm(mSpmAB, "location_btn", "1", -1));
                if (mFloatToolButtonsClickListener != null) {
                    mFloatToolButtonsClickListener.onLocateBtnClick();
                }
                mCommonMapPresenter.showMyLocation(mLocationVO, mLocationZoomRadius);
            }

            @Override
            public void onCloseMapBtnClick() {
                MapSpmHandler.uploadClickProps(null, "closeMapBtn", null, CommonMapUtils.generateSpm(mSpmAB, "close_map_btn", "1", -1));
                if (mFloatToolButtonsClickListener != null) {
                    mFloatToolButtonsClickListener.onCloseMapBtnClick();
                }
                // Only when a marker was selected does close shrink it and clear the search text
                // and keyword.
                if (mSelectedMarker != null) {
                    mMapManager.NarrowMarkerSize(mSelectedMarker);
                    mMapFloatLayerView.resetSearchText();
                    searchKeyWord = "";
                }
            }

            @Override
            public void onSearchAroundBtnClick() {
                MapSpmHandler.uploadClickProps(null, "searchNearbyBtn", null, CommonMapUtils.generateSpm(mSpmAB, "search_nearby_btn", "1", -1));
                if (mFloatToolButtonsClickListener != null) {
                    mFloatToolButtonsClickListener.onSearchAroundBtnClick();
                }
                mMapFloatLayerView.resetSearchText();
                // Clears the search text, then searches around the current screen center; see
                // searchAroundCenter.
                searchAroundCenter();
            }

            @Override
            public void onPlayBtnClick(String playType) {

                // Debug builds show a toast before the journey card opens.
                if (Utils.isDebugable(getActivity())) {
                    UIHelper.showToast(getActivity(), "切换玩法", 0);
                }

                MapSpmHandler.uploadClickProps(null, "journey_card", null, CommonMapUtils.generateSpm(mSpmAB, "journey_card", "1", -1));

                mMapFloatLayerView.resetSearchText();
                mCommonMapPresenter.showJourneyCard(playType, mPoiId);
            }

            @Override
            public void onLocation2HighLight() {
                String nextSpm = CommonMapUtils.generateSpm("map_go_to_highLight_click", "1", -1);
                MapSpmHandler.uploadClickProps(null, "map_go_to_highLight_click", null, nextSpm);
                // Moves to the highlight marker through a LocationVO built from its position;
                // nothing happens without a marker or a position.
                TripMarker highLightMarker = mMapManager.getPoiMarker();
                if (highLightMarker != null && null != highLightMarker.getPosition()) {
                    LocationVO bmk = new LocationVO();
                    bmk.setLatitude(highLightMarker.getPosition().getLatitude());
                    bmk.setLongtitude(highLightMarker.getPosition().getLongitude());
                    mCommonMapPresenter.showHighLightLocation(bmk);
                }
            }

            @Override
            public void onNav2HighLightLocation() {
                String spmMapNaviClick = CommonMapUtils.generateSpm("map_navi_hightLight_click", "1", -1);
                MapSpmHandler.uploadClickProps(null, "map_navi_hightLight_click", null, spmMapNaviClick);
                TripMarker highLightMarker = mMapManager.getPoiMarker();
                // Navigation needs a highlight marker with a position and a current location from
                // LocationManager. If either is missing, no map app is opened.
                if (!(highLightMarker != null && null != highLightMarker.getPosition()))
                    return;
                LatLng myLocationLatLng = null;
                LatLng highLightLatlng = null;
                try {
                    highLightLatlng = new LatLng(highLightMarker.getPosition().getLatitude(), highLightMarker.getPosition().getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LocationVO myLocation = LocationManager.getInstance().getLocation();
                if (myLocation != null) {
                    myLocationLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongtitude());
                }
                if (null != highLightLatlng && null != myLocationLatLng) {
                    CommonMapUtils.openMapApp(getActivity(), myLocationLatLng, "我的位置", highLightLatlng, highLightMarker.getTitle());
                }
            }
        });

        // Tab click: records the tab click with the spoi type, notifies the outside listener, then
        // refreshes the list and markers from the current model, if any.
        mMapFloatLayerView.registerBottomTabBarItemClickListener(new OnBottomTabBarItemClickListener() {
            @Override
            public void itemClick(BottomTabBarBean.BottomTabBarItemBean bottomTabBarBean) {
                HashMap<String, String> params = new HashMap<>(2);
                String spmABTab = CommonMapUtils.generateSpm(mSpmAB, "mapTabbar", "tab", -1);
                params.put("spm", spmABTab);
                params.put("type", CommonMapConfig.getInstance().mSpoiType);
                MapSpmHandler.uploadClickProps(null, "mapTabbar", params, spmABTab);
                if (mBottomTabBarItemClickListener != null) {
                    mBottomTabBarItemClickListener.itemClick(bottomTabBarBean);
                }
                if (mMapUIDataModel != null) {
                    mCommonMapPresenter.refreshPoiList();
                    mCommonMapPresenter.refreshMarkers(mMapUIDataModel.poiMapMarkerList, true);
                }
            }
        });

        mMapFloatLayerView.registerPoiCardCloseListener(new OnPoiCardCloseListener() {
            @Override
            public void onPoiCardClose() {
                MapSpmHandler.uploadClickProps(null, "closeMapBtn", null, CommonMapUtils.generateSpm(mSpmAB, "close_map_btn", "1", -1));
                // Without usable map data the handler returns here, so the card stays open and the
                // search text is kept.
                if (mapDataIsNull()) {
                    return;
                }
                if (mSelectedMarker != null) {
                    mMapManager.NarrowMarkerSize(mSelectedMarker);
                }
                if (mSearchMarker != null) {
                    mMapManager.removeSearchMarkers();
                }
                //刷新所有 markers
                boolean removedPolyline = mMapManager.removePolyLine();
                if (removedPolyline || mSearchMarker != null || mMapManager.mHasHighLightMarker) {
                    mSearchMarker = null;
                    if (mMapUIDataModel != null) {
                        mCommonMapPresenter.refreshMarkers(mMapUIDataModel.poiMapMarkerList, true);
                    }
                }
                mCommonMapPresenter.hidePoiCard("key_list");

                mMapFloatLayerView.resetSearchText();
                searchKeyWord = "";
            }
        });

        // List actions: a markerIndex of -1 means the item has no marker, so no selection is made;
        // list state changes go to the presenter to update the level.
        mMapFloatLayerView.registerListActionListener(new PoiListActionListener() {
            @Override
            public void onListViewItemClick(PoiListViewBean.PoiListItemBean poiListItemBean) {
                MapSpmHandler.uploadClickProps(null, "map_poi_list_item", null, CommonMapUtils.generateSpm(mSpmAB, "poilist", "list", -1));
                int markerIndex = poiListItemBean.markerIndex;
                if (markerIndex != -1) {
                    mCommonMapPresenter.selectedMarkerByPosition(markerIndex);
                }
            }

            @Override
            public void onListStateChange(int state) {
                mCommonMapPresenter.updateLevelByListState(state);
            }
        });

        // Config values are copied once here; later changes to the config object do not reach
        // these fields.
        mSpmAB = mMapConfigModel.getSpmAB();

        mPoiId = mMapConfigModel.getPoiId();
        mDestId = mMapConfigModel.getDestId();

        mOriginPoiLatLng = mMapConfigModel.getOriginPoiLatLng();
        mPoiZoomRadius = mMapConfigModel.getPoiZoomRadius();
        mLocationZoomRadius = mMapConfigModel.getLoactionZoomRadius();

        mUiHelper = new UIHelper(getActivity());
        // MapManager is built after the float layer listeners are registered; this is fine because
        // the listeners only read mMapManager when a click happens.
        mMapManager = new MapManager();
        mCommonMapBiz = new CommonMapBiz(mMapManager);
        mPoiListViewBiz = new PoiListViewBiz(mMapFloatLayerView);
        mPoiInfoCardBiz = new PoiInfoCardBiz(mMapFloatLayerView);
        mBottomTabBarBiz = new BottomTabBarBiz(mMapFloatLayerView);
        mFloatToolButtonsBiz = new FloatToolButtonsBiz(mMapFloatLayerView);

        mCommonMapPresenter
                .setCommonMapBiz(mCommonMapBiz)
                .setPoiInfoCardBiz(mPoiInfoCardBiz)
                .setPoiListViewBiz(mPoiListViewBiz)
                .setBottomTabBarBiz(mBottomTabBarBiz)
                .setFloatToolButtonsBiz(mFloatToolButtonsBiz);

        // Starts the map. The result comes back through mMapResultCallBack into handleMapInit,
        // which may happen after this method returns.
        mMapManager.init(getActivity(), mCommonMapView, mMapConfigModel, mMapResultCallBack);
        mMapManager.setMarkerSelectListener(new MapManager.MarkerSelectListener() {
            @Override
            public void onMarkerSelectChanged(ZenvelixMap map, int index, TripMarker marker) {
                if (null != mapActionListener) {
                    mapActionListener.clickMarker();
                }
                // A negative index marks the search marker, whose card comes from the single POI
                // info; a non-negative index selects an entry in the model's list data.
                if (index < 0) {
                    mSearchMarker = marker;
                    if (mCommonMapBiz != null)
                        mCommonMapPresenter.showSearchPoiCard(mCommonMapBiz.getSinglePoiInfo());
                } else {
                    mSelectedMarker = marker;
                    if (mMapUIDataModel != null && mMapUIDataModel.poiListViewBeanList != null) {
                        mCommonMapPresenter.showPoiCard(mMapUIDataModel, index);
                    }
                    String spmMapMark = CommonMapUtils.generateSpm("map_poi_marker_click", "1", -1);
                    MapSpmHandler.uploadClickProps(null, "map_poi_marker_click", null, spmMapMark);

                }
            }

            @Override
            public void onNothingSelect(ZenvelixMap map) {

            }
        });

        mMapFloatLayerView.setFloatLayerConfig(mMapConfigModel);
    }

    /**
     * True when there is no model, no markers, a null first marker, or a first marker with no
     * images. Only the first marker is checked, so later null entries pass.
     */
    public boolean mapDataIsNull() {
        if (mMapUIDataModel == null || CollectionUtils.isEmpty(mMapUIDataModel.poiMapMarkerList) ||
                mMapUIDataModel.poiMapMarkerList.get(0) == null ||
                CollectionUtils.isEmpty(mMapUIDataModel.poiMapMarkerList.get(0).getImageList())) {
            return true;
        }
        return false;
    }

    /**
     * Clears the card, markers and line, then searches around the screen center. Example: a center
     * at latitude 35.68 and longitude 139.76 is outside mainland China, so isAbroad is true; if
     * the map is in mainland mode, it is cleared and re-initialized, and the search is sent after
     * map ready. If the center is null, the map stays cleared and nothing is requested.
     */
    private void searchAroundCenter() {
        mCommonMapPresenter.hidePoiCard("key_list");
        mCommonMapPresenter.removeMarkersAndLine();
        LatLng centerLatlng = mMapManager.getCenterPoint(getActivity());
        if (centerLatlng != null) {
            mNearByLat = centerLatlng.getLatitude();
            mNearByLon = centerLatlng.getLongitude();
            boolean isAbroad = !BoundsPointJudgeUtil.isInMainlandChina(mNearByLat, mNearByLon);
            if (isAbroad != mMapManager.getIsAbroad()) {
                mMapManager.clearAllData();
                mSelectedMarker = null;
                mSearchMarker = null;
                mIsChangingMap = true;
                mMapManager.reinit(getActivity(), isAbroad, mMapResultCallBack);
            } else {
                reqestMapData(buildSearchAroundReuquest(String.valueOf(mNearByLat), String.valueOf(mNearByLon)), 1, true, true);
            }
        }
    }

    /**
     * Returns null here, and reqestMapData ignores a null request, so search-around only works in
     * subclasses that override this.
     */
    public IMTOPDataObject buildSearchAroundReuquest(String lat, String lng) {
        return null;
    }

    /**
     * 发起网络请求
     *
     * @param request     请求 dateObject
     * @param requestCode 请求code 在 DataResponse 逻辑中会做回调处理
     */
    public void reqestMapData(final IMTOPDataObject request, final int requestCode, final boolean refreshUI, boolean showDialog) {

        if (request == null) {
            return;
        }

        // While the map is not inited the request is only stored; handleMapInit sends it later
        // with refreshUI true and no dialog, so the refreshUI and showDialog given here are not
        // used for it.
        if (mCommonMapPresenter == null || !mCommonMapPresenter.isMapInited()) {
            mCacheRequest = request;
            mCacheRequestCode = requestCode;
        } else {

            if (showDialog)
                mUIHelper.showProgressLegacy("加载中...");


            CommonRemoteBusiness.createRequest(request).addListener(new IRemoteBaseListener() {
                @Override
                public void onError(int reqCode, MtopResponse mtopResponse, Object o) {
                    // Transport errors use the response return code as the error code.
                    handleRequestError("requset fail", mtopResponse.getRetCode());
                }

                @Override
                public void onSuccess(int reqCode, MtopResponse mtopResponse, final BaseOutDo data, Object o) {

                    // With no map manager, this returns before the progress is
                    // dismissed or any listener is told.
                    if (mMapManager == null) {
                        return;
                    }
                    mUIHelper.dismissProgress();
                    mMapManager.showMapView();
                    final BaseOutDo response = data;

                    try {
                        // Single hot POI branch: adds one marker, gives its list item card type
                        // 19, reports success with a null model, then selects it as the search
                        // marker.
                        if (data instanceof MapPoiSearchNet.SpoiMapSearchResponse) {
                            MapPoiSearchNet.SpoiMapSearchResponse spoiMapSearchResponse = (MapPoiSearchNet.SpoiMapSearchResponse) data;
                            MapTabData city2dApiData = spoiMapSearchResponse.getData();
                            if (city2dApiData != null) {
                                if (city2dApiData.moduleData != null && city2dApiData.moduleData.getSingleHotPoiModule() != null) {
                                    boolean success = mMapManager.addPoiMarker(new PoiInfoData(city2dApiData.moduleData.getSingleHotPoiModule().getRichPicture()), false);
                                    if (success) {
                                        PoiListViewBean.PoiListItemBean poiInfo = MapFloatLayerModelConverter.convertNetBean2ItemBean(city2dApiData.moduleData.getSingleHotPoiModule().getRichPicture());
                                        if (poiInfo != null)
                                            poiInfo.mCardType = 19;
                                        mCommonMapBiz.setSinglePoiItemBean(poiInfo);
                                    }
                                    onRequestSuccess(null, requestCode);
                                    TripMarker markers = mMapManager.getPoiMarker();
                                    if (mapActionListener != null) {
                                        mapActionListener.clickMarker();
                                    }
                                    mSearchMarker = markers;
                                    mCommonMapPresenter.selectedMarker(mCommonMapBiz.getSinglePoiInfo());

                                } else {
                                    // Without a hot POI, business data is converted in the
                                    // background like any other response. If there is no business
                                    // data, nothing further happens and no listener is told.
                                    if (city2dApiData.getBizData() != null) {
                                        // Conversion runs on a background executor, and the
                                        // results are applied on the UI thread. If the activity is
                                        // gone by then, the result is dropped.
                                        GlobalExecutorService.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The worker keeps the result in a local copy. The
                                                // UI runnable stores it in the field before using it.
                                                final MapUIDataModel model = convertData2CommonMap(response, requestCode);
                                                if (model != null && getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mMapUIDataModel = model;
                                                            // The initial tab name is applied to every response
                                                            // except search-around (code 1). Example:
                                                            // mInitTabName "Food" with tab titles ["All",
                                                            // "Food"] sets selectedPos to 1; no match leaves the
                                                            // selection unchanged.
                                                            if (mMapUIDataModel != null && requestCode != 1
                                                                    && !TextUtils.isEmpty(mInitTabName)) {
                                                                BottomTabBarBean tabBarData = mMapUIDataModel.bottomTabBarData;
                                                                if (tabBarData != null && tabBarData.itemList != null) {
                                                                    for (int i = 0; i < mMapUIDataModel.bottomTabBarData.itemList.size(); i++) {
                                                                        BottomTabBarBean.BottomTabBarItemBean bottomTabBarItemBean = mMapUIDataModel.bottomTabBarData.itemList.get(i);
                                                                        if (mInitTabName.equals(bottomTabBarItemBean.title)) {
                                                                            mMapUIDataModel.bottomTabBarData.selectedPos = i;
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Order: the subclass hook sees the model first,
                                                            // then the float layer and markers are refreshed,
                                                            // the request is tracked, and the listener is told
                                                            // the render is done.
                                                            onRequestSuccess(mMapUIDataModel, requestCode);
                                                            setMapData(mMapUIDataModel, refreshUI);
                                                            CommonMapUtils.trackMapSuccess("Map_Data_Request", 0L);
                                                            if (mapActionListener != null) {
                                                                mapActionListener.afterMapDataRander(requestCode);
                                                            }

                                                        }
                                                    });
                                                }

                                            }
                                        });

                                    }
                                }
                            }
                        } else if (data != null) {
                            // Other response types go straight to background conversion; a null
                            // model or a detached activity drops the result without any callback.
                            GlobalExecutorService.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    final MapUIDataModel model = convertData2CommonMap(response, requestCode);
                                    if (model != null && getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mMapUIDataModel = model;

                                                if (mMapUIDataModel != null && requestCode != 1
                                                        && !TextUtils.isEmpty(mInitTabName)) {
                                                    BottomTabBarBean tabBarData = mMapUIDataModel.bottomTabBarData;
                                                    if (tabBarData != null && tabBarData.itemList != null) {
                                                        for (int i = 0; i < mMapUIDataModel.bottomTabBarData.itemList.size(); i++) {
                                                            BottomTabBarBean.BottomTabBarItemBean bottomTabBarItemBean = mMapUIDataModel.bottomTabBarData.itemList.get(i);
                                                            if (mInitTabName.equals(bottomTabBarItemBean.title)) {
                                                                mMapUIDataModel.bottomTabBarData.selectedPos = i;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }

                                                onRequestSuccess(mMapUIDataModel, requestCode);
                                                setMapData(mMapUIDataModel, refreshUI);
                                                CommonMapUtils.trackMapSuccess("Map_Data_Request", 0L);

                                                if (mapActionListener != null) {
                                                    mapActionListener.afterMapDataRander(requestCode);
                                                }

                                            }
                                        });
                                    }

                                }
                            });

                        } else {
                            // A null payload counts as a request error, with an empty error code.
                            handleRequestError("response is null", "");
                        }
                        // Dismisses the second helper's progress right after dispatch, before any
                        // background conversion has finished.
                        mUiHelper.dismissProgress();
                    } catch (Exception e) {
                        // Exceptions thrown while handling the response are only logged; failures
                        // inside the background runnables are not caught here.
                        UniApi.getLogger().e(TAG, e.toString());
                    }
                }

                @Override
                public void onSystemError(int reqCode, MtopResponse mtopResponse, Object o) {
                    // System errors report the listener's request code as the error code.
                    handleRequestError("requset fail", String.valueOf(reqCode));
                }
            }).call(getMapDataResponseClass().getClass());
            // The cache is cleared after dispatch, so a request flushed from handleMapInit is not
            // sent again.
            mCacheRequest = null;
            mCacheRequestCode = 0;
        }
    }

    /**
     * Dismisses progress and shows a network error toast if the onCreate helper exists, tracks the
     * failure, redraws list and markers from the last model, then calls onRequestFail.
     */
    private void handleRequestError(String msg, String code) {
        if (mUIHelper != null) {
            mUIHelper.dismissProgress();
            mUIHelper.showToastOnUi("网络异常", 0);
        }
        CommonMapUtils.trackMapFail("Map_Data_Request");
        //刷新页面所有 view
        if (mMapUIDataModel != null) {
            mCommonMapPresenter.refreshPoiList();
            mCommonMapPresenter.refreshMarkers(mMapUIDataModel.poiMapMarkerList, true);
        }
        onRequestFail(msg, code);
    }

    /**
     * Pushes a model into the float layer and markers. If no card is showing, markers are
     * refreshed as if user-invoked. Example: isUserInvoke false with no card open still passes
     * true to refreshMarkers.
     */
    public void setMapData(MapUIDataModel mapUIDataModel, boolean isUserInvoke) {
        if (mCommonMapPresenter == null || mFloatLayerAdapter == null || mapUIDataModel == null) {
            return;
        }
        mCommonMapPresenter.setFloatLayerData(mapUIDataModel, isUserInvoke);
        if (!mCommonMapPresenter.isCardShowing()) {
            isUserInvoke = true;
        }
        mCommonMapPresenter.refreshMarkers(mapUIDataModel.poiMapMarkerList, isUserInvoke);
    }

    /**
     * Builds a POI search with fixed values (type "全部", page 1 of 10, sort item, radius 20). The
     * poiName argument goes into the poiId field, and the coordinates are set only when a location
     * is known. It uses code 256 and clears the pending search ids before sending.
     */
    private void requestPoiSearch(String destId, String poiName) {
        MapPoiSearchNet.SpoiMapSearchRequest request = new MapPoiSearchNet.SpoiMapSearchRequest();
        request.setDestId(destId);
        request.setType("全部");
        request.setPageNo("1");
        request.setPageSize("10");
        if (mLocationLatLng != null) {
            request.setLatitude(String.valueOf(mLocationLatLng.getLatitude()));
            request.setLongitude(String.valueOf(mLocationLatLng.getLongitude()));
        }
        request.setPoiId(poiName);
        request.setSortType("item");
        request.setRadius("20");
        mSearchedDestId = "";
        mSearchedPoiId = "";
        reqestMapData(request, 256, true, true);
    }

    /**
     * Activity 返回至 Fragment，承接返回值结果。
     *
     * @param requestCode request
     * @param resultCode  result
     * @param data        intent
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 18) {
            if (data != null) {
                String selectedPoiId = data.getStringExtra("poiId");
                String selectedCityId = data.getStringExtra("cityId");
                searchKeyWord = data.getStringExtra("keyWord");
                mMapFloatLayerView.setSearchText(searchKeyWord);
                boolean isAbroadtmp = TextUtils.equals(data.getStringExtra("isAbroad"), "1");
                mMapManager.clearAllData();
                mCommonMapPresenter.hidePoiCard("key_list");
                mCommonMapPresenter.setBottomTabPostion(0);
                if (isAbroadtmp != mMapManager.getIsAbroad()) {
                    mSelectedMarker = null;
                    mSearchedPoiId = selectedPoiId;
                    mSearchedDestId = selectedCityId;
                    mIsChangingMap = true;
                    mMapManager.reinit(getActivity(), isAbroadtmp, mMapResultCallBack);
                } else {
                    requestPoiSearch(selectedCityId, selectedPoiId);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Location is requested and the presenter built here, before the view exists. mLocationVO
        // falls back to the cached location only if the listener has not already set it.
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        mLocationManager.requestLocation(mLocationChangeListener);
        mUIHelper = new UIHelper(getActivity());
        mCommonMapPresenter = new CommonMapPresenter(mUIHelper);
        mMarkerBitmapFactory = new MarkerBitmapFactory(getActivity());
        if (mLocationVO == null) {
            mLocationVO = mLocationManager.getLocation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the map_view and float_layer ids looked up in initMapViews.
        return inflater.inflate(R.layout.fragment_common_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All map wiring happens here, so everything that depends on initMapViews is null before
        // this point.
        initMapViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared config singleton when the fragment is destroyed.
        CommonMapConfig.getInstance().clearMapConfig();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCommonMapView != null) {
            // Lifecycle calls are forwarded to the map view only once initMapViews has found it.
            mCommonMapView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCommonMapView != null) {
            mCommonMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCommonMapView != null) {
            mCommonMapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCommonMapView != null) {
            mCommonMapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mCommonMapView != null) {
            mCommonMapView.onStop();
        }
    }

    /**
     * Called first in initMapViews. It must return a non-null config, because its getters are
     * called without a null check.
     */
    public abstract MapConfigModel initMap();

    /**
     * Convenience overload that always shows the progress dialog.
     */
    public void reqestMapData(IMTOPDataObject request, int requestCode, boolean isUserInvoke) {
        reqestMapData(request, requestCode, isUserInvoke, true);
    }

    /**
     * Must be set before the data response arrives to take effect. It is matched against tab
     * titles on every response except search-around.
     */
    public void setInitTabName(String initTabName) {
        this.mInitTabName = initTabName;
    }

    /**
     * Replaces the model used by clicks and close handlers without redrawing anything; call
     * setMapData to refresh the views.
     */
    public void setMapBizData(MapUIDataModel mapUIDataModel) {
        this.mMapUIDataModel = mapUIDataModel;
    }
}
