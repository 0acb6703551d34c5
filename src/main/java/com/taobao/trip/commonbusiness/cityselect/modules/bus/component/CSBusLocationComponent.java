/*
 * Shows the user's current city at the top of a bus or train city picker and, once a fix arrives,
 * fetches nearby stations for it. onViewCreated wires the views and starts locating without asking
 * for permission, while the relocate button starts again and may ask. Results come back through
 * the LocationChangeListener callbacks, which set mState and hand off to updateLocationView, the
 * one place that renders that state. On success it fills mLocatedCityData for the row's click
 * handler and calls requestBusLocation, whose POST response fills the RecyclerView with the first
 * result's sub-list.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.bus.component;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestItemData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CSSuggestResponse;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.net.CSBusLocationNet;
import com.taobao.trip.commonbusiness.cityselect.ui.adapter.CSSuggestAdapter;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Bound to a CitySectionData whose title becomes the section header and is sent along with click
 * reports on the located city.
 */
public class CSBusLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {

    /**
     * Row limit handed to the suggestion adapter as both its normal and its first limit; a
     * sub-list longer than this also drops the root's bottom padding to 0.
     */
    private static final int MAX_COUNT = 4;
    /**
     * One shared manager instance; this component passes itself as the listener on each location
     * request.
     */
    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * Holds the last located city and is reused as the click payload.
     */
    private CityEntryData mLocatedCityData = new CityEntryData();
    private View mRootView;
    private View mLineView;
    private View mRelocateLayout;
    private TextView mTitleView;
    private RecyclerView mRecyclerView;
    private View mLocationLayout;
    private TextView mNoAirportTextView;
    private TextView mNoAirportInfo;
    /**
     * Section title from onBindData, reported with clicks on the located city.
     */
    private String mGroupTitle;

    /**
     * LOCATION_STATE means a request is in flight; startLocating checks for it to ignore taps
     * while locating.
     */
    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED
    }

    /**
     * Null until the first startLocating call. updateLocationView switches on it, so it must be
     * set before that method runs.
     */
    private State mState = null;

    /**
     * The flag picks the hint: true (permission still held) blames the network, false points the
     * user to the app's location permission setting. Either way the row falls to the failed state.
     */
    private void showLocationFailure(boolean isRequestPermission) {
        String hint = isRequestPermission ? "定位失败，请检查网络" : "定位失败，请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试";
        mCSProxy.getUiHelper().toast(hint, 0);
        mState = State.LOCATION_FAILED;
        updateLocationView(null);
    }

    /**
     * Renders mState onto the location row; the location argument is read only in the success
     * branch.
     */
    private void updateLocationView(LocationVO location) {

        switch (mState) {
            case LOCATION_FAILED:
                mNoAirportTextView.setText("定位失败");
                mNoAirportInfo.setVisibility(View.GONE);
                break;
            case LOCATION_STATE:
                mNoAirportTextView.setText("定位中...");
                mNoAirportInfo.setVisibility(View.GONE);
                break;
            case LOCATION_SUCCESS:
                final String cityName;
                if (location != null) {
                    mNoAirportTextView.setText(location.getFullCityName());
                    mLocatedCityData.setCityCode(location.getCityCode());
                    mLocatedCityData.setTitle(location.getFullCityName());
                    mLocatedCityData.setInfo(location.getAddress());
                    cityName = location.getCity();
                    // Each successful fix installs a fresh listener that captures that fix's city
                    // name, while the shared mLocatedCityData is read at click time.
                    mLocationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores taps before any title has been set.
                            if (!TextUtils.isEmpty(mLocatedCityData.getTitle())) {
                                CSUtils.uploadClickCityItemProps(mNoAirportTextView, getSpmC(), 0, mCSProxy, mLocatedCityData, mGroupTitle);
                                // The extra data is rebuilt on every click and attached to the
                                // same entry object before it goes to the proxy.
                                HashMap<String, Object> transData = new HashMap<>();
                                transData.put("areaName", cityName);
                                transData.put("areaCode", mLocatedCityData.getCode());
                                transData.put("stationName", cityName);
                                transData.put("type", 2);
                                mLocatedCityData.setTransData(transData);
                                mCSProxy.onCityClick(mLocatedCityData);
                            }
                        }
                    });
                }
                // The station lookup runs on every successful fix, before the subtitle is set.
                requestBusLocation(location);
                // The subtitle depends on the business type: bus and train each get their own
                // all-stations label, and any other type leaves mNoAirportInfo's visibility as the
                // earlier states set it.
                if (TextUtils.equals(mCSProxy.getBizType(), "bus")) {
                    mNoAirportInfo.setVisibility(View.VISIBLE);
                    mNoAirportInfo.setText("不限车站");
                } else if (TextUtils.equals(mCSProxy.getBizType(), "train")) {
                    mNoAirportInfo.setVisibility(View.VISIBLE);
                    mNoAirportInfo.setText("所有车站");
                }

                break;
            default:
                break;

        }
    }

    /**
     * Builds the station request from the fix and from the departure extras in the launching
     * Intent, then POSTs it. Only the success callback changes the UI.
     */
    private void requestBusLocation(LocationVO location) {
        CSBusLocationNet.CSBusLocationRequest request = new CSBusLocationNet.CSBusLocationRequest();
        request.bizType = mCSProxy.getBizType();
        // Coordinates and city fields stay unset when no fix is given.
        if (location != null) {
            request.latitude = location.getLatitude();
            request.longitude = location.getLongtitude();
            request.lbsCityCode = location.getCityCode();
            request.lbsCityName = location.getFullCityName();
        }
        Intent intent = mCSProxy.getIntent();
        if (intent != null) {
            // A missing ad_city_type defaults to 0; missing string extras go into extParam as null
            // values.
            request.subType = intent.getIntExtra("ad_city_type", 0);
            HashMap<String, Object> extParam = new HashMap<>();
            extParam.put("areaCode", intent.getStringExtra("dep_area_code"));
            extParam.put("areaName", intent.getStringExtra("dep_area_name"));
            extParam.put("stationId", intent.getStringExtra("dep_station_id"));
            extParam.put("stationIds", intent.getStringExtra("dep_station_ids"));
            extParam.put("stationName", intent.getStringExtra("dep_station_name"));
            extParam.put("scene", intent.getStringExtra("bus_type"));
            request.extParam = extParam;
        }
        RemoteBusiness.build(request).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Any other response type leaves the list as it was.
                if (baseOutDo instanceof CSBusLocationNet.CSBusLocationResponse) {
                    CSSuggestResponse response = ((CSBusLocationNet.CSBusLocationResponse) baseOutDo).getData();
                    if (response != null) {
                        List<CSSuggestItemData> dataList = response.itemDataList;
                        // Only the first item is used, and its commonSubList supplies the rows.
                        if (dataList != null && dataList.size() > 0) {
                            CSSuggestItemData data = response.itemDataList.get(0);
                            if (data != null) {
                                List<CSSuggestItemData> subList = data.commonSubList;
                                if (subList != null) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mLineView.setVisibility(View.VISIBLE);
                                    CSSuggestAdapter adapter = new CSSuggestAdapter();
                                    String keyword = data.baseData != null ? data.baseData.keyWord : null;
                                    //透传搜索关键词用于点击上报，并显示右侧箭头
                                    for (CSSuggestItemData itemData : subList) {
                                        if (itemData != null && itemData.baseData != null) {
                                            itemData.baseData.setLocalSearchKeyword(keyword);
                                            itemData.baseData.isHideRightIcon = false;
                                        }
                                    }
                                    // Example: 6 rows exceed MAX_COUNT, so the bottom padding
                                    // becomes 0; 3 rows keep 24dp converted to pixels.
                                    if (subList.size() > MAX_COUNT) {
                                        mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(), 0);
                                    } else {
                                        mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(), mRootView.getPaddingRight(), UIUtils.dip2px(24.0F));
                                    }
                                    adapter.setMaxNum(MAX_COUNT);
                                    adapter.setFirstMaxNum(MAX_COUNT);
                                    adapter.setMoreText("展开更多");
                                    adapter.setDatas(subList);
                                    adapter.setRecyclerView(mRecyclerView);
                                    adapter.setCSProxy(mCSProxy);
                                    adapter.setSpmC(mCSProxy.getBizSuggestSpmC());
                                    // The RecyclerView gets the adapter's inner adapter, not the
                                    // wrapper object.
                                    mRecyclerView.setAdapter(adapter.getRealAdapter());
                                } else {
                                    mRecyclerView.setVisibility(View.GONE);
                                    mLineView.setVisibility(View.GONE);
                                }
                            }
                            // Returning here keeps the list as set above once a non-empty result
                            // arrives. A null first item returns without changing visibility.
                            return;
                        }
                    }
                    // A null payload or an empty item list hides both the list and its divider.
                    mRecyclerView.setVisibility(View.GONE);
                    mLineView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        }).reqMethod(MethodEnum.POST).startRequest(CSBusLocationNet.CSBusLocationResponse.class);
    }

    /**
     * Entry point for both automatic and user-triggered locating; calls made while already
     * locating do nothing.
     */
    private void startLocating(boolean isByRequestPermission) {
        if (mState != State.LOCATION_STATE) {
            // Without permission the row shows the failed state first, and only a user tap (true)
            // goes on to ask for the permission.
            if (!mLocationManager.checkLocationPermission()) {
                mState = State.LOCATION_FAILED;
                updateLocationView(null);
                if (isByRequestPermission) {
                    PermissionsHelper.PermissionCallbacks callback = new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            // A grant goes straight to the location request; mState stays failed
                            // until a location callback arrives.
                            mLocationManager.requestLocation(CSBusLocationComponent.this);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            // A denial shows the settings hint.
                            showLocationFailure(false);
                        }
                    };
                    PermissionsHelper.requestPermissions2(mCSProxy.getActivity(), "需要定位权限,请授权", callback, Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } else {
                // State is set before the request so the row reads as locating and repeated taps
                // are ignored until a callback changes it.
                mState = State.LOCATION_STATE;
                updateLocationView(null);
                mLocationManager.requestLocation(this);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mRootView = view.findViewById(R.id.cs_airports_layout);
        mTitleView = view.findViewById(R.id.cs_more_cities_title);
        mTitleView.setTextSize(15);
        mRecyclerView = view.findViewById(R.id.cs_airport_group_recycler);
        // Rows are laid out vertically in the activity's context.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mCSProxy.getActivity()));
        mRelocateLayout = view.findViewById(R.id.cs_select_relocate);
        mLineView = view.findViewById(R.id.line);
        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);
                // Passing true lets this tap prompt for the location permission.
                startLocating(true);
            }
        });
        mLocationLayout = view.findViewById(R.id.cs_select_location_model);
        mNoAirportTextView = view.findViewById(R.id.cs_no_airport_item_view);
        mNoAirportTextView.setTextSize(14);
        mNoAirportInfo = view.findViewById(R.id.cs_no_airport_info);
        mNoAirportInfo.setTextSize(12);
        // The first attempt never prompts; without permission the row just shows the failed state.
        startLocating(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // The title is kept for click reporting as well as shown in the header.
        mGroupTitle = data.title;
        mTitleView.setText(mGroupTitle);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.cs_layout_bus_location;
    }

    @Override
    public void onLocationChange(LocationVO location) {
        // A null location moves mState to the failed state and shows the settings hint.
        if (location != null) {
            mState = State.LOCATION_SUCCESS;
            updateLocationView(location);
        } else {
            mCSProxy.getUiHelper().toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", 0);
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
        }
    }

    @Override
    public void onLocationFailed(int i, String s) {
        // If permission is still held, the failure is reported as a network problem; otherwise it
        // is reported as a missing permission.
        showLocationFailure(mLocationManager.checkLocationPermission());
    }
}
