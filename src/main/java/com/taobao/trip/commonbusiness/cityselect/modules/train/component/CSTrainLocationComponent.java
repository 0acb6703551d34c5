/*
 * Shows the user's current location as a section of the train city picker and offers it, plus
 * nearby stations from the server, as choices. onViewCreated wires the views and starts locating.
 * The LocationManager then calls onLocationChange or onLocationFailed, which set mState and call
 * updateLocationView to redraw. On success the located city becomes clickable and is sent to the
 * proxy with transData, and requestLocationSuggestions posts a request whose first result's
 * sub-list fills the RecyclerView. Tapping the relocate area retries and may ask for location
 * permission.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.train.component;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class CSTrainLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    private TextView mTitleView;
    private RecyclerView mRecyclerView;

    private LocationManager mLocationManager = LocationManager.getInstance();

    /**
     * Entry passed to onCityClick when the located city is tapped; each successful location
     * overwrites its code, title and info.
     */
    private CityEntryData mFailedData = new CityEntryData();

    private TextView mNoAirportTextView;
    private TextView mNoAirportInfo;

    /**
     * Section title from onBindData, sent with click tracking for the located city.
     */
    private String mGroupTitle;

    private View mRelocateLayout;
    private View mLineView;

    enum State {
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED
    }

    /**
     * Null until startLocating first runs; updateLocationView switches on it, so it must be set
     * before that call.
     */
    private State mState = null;

    /**
     * Both branches mark the failure and show "定位失败". The flag only picks the toast: true gives
     * the network message, false gives the permission-settings message.
     */
    private void showLocationFailure(boolean shouldTaost) {
        if (shouldTaost) {
            mCSProxy.getUiHelper().toast("定位失败，请检查网络", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
        } else {
            mCSProxy.getUiHelper().toast("定位失败，请在手机的“设置>应用>示例应用>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
        }
    }

    private void updateLocationView(LocationVO locationVO) {
        // The state, not the argument, picks the branch; locationVO is read only for
        // LOCATION_SUCCESS.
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
                if (locationVO != null) {
                    mNoAirportTextView.setText(locationVO.getFullCityName());

                    // City code, full name and address are stored in mFailedData so that the click
                    // handler below sees the latest location.
                    mFailedData.setCityCode(locationVO.getCityCode());
                    mFailedData.setTitle(locationVO.getFullCityName());
                    mFailedData.setInfo(locationVO.getAddress());
                    // Held in a final local for the anonymous listener; this is the short city
                    // name, while the title holds the full name.
                    final String cityName = locationVO.getCity();
                    mNoAirportTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores clicks until a title has been set.
                            if (!TextUtils.isEmpty(mFailedData.getTitle())) {
                                CSUtils.uploadClickCityItemProps(
                                        mNoAirportTextView, getSpmC(), 0, mCSProxy, mFailedData, mGroupTitle);

                                // These fields let TrainCSProxyV1 return the area and station as
                                // JSON alongside the station name.
                                Map<String, Object> transData = new HashMap<>();
                                transData.put("areaName", cityName);
                                transData.put("areaCode", mFailedData.getCode());


                                transData.put("stationName", cityName);
                                transData.put("type", 2);
                                mFailedData.setTransData(transData);
                                mCSProxy.onCityClick(mFailedData);
                            }
                        }
                    });
                }
                // Runs even when locationVO is null; the request then carries no coordinates or
                // city, only the biz type and intent extras.
                requestLocationSuggestions(locationVO);
                // Only "bus" and "train" get an info label. Other biz types, including "trainV1",
                // leave the label's visibility unchanged.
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

    private void requestLocationSuggestions(LocationVO locationVO) {
        // The bus location request type is reused; the proxy's biz type tells the server which
        // business is asking.
        CSBusLocationNet.CSBusLocationRequest request = new CSBusLocationNet.CSBusLocationRequest();
        request.bizType = mCSProxy.getBizType();

        if (null != locationVO) {
            request.latitude = locationVO.getLatitude();
            request.longitude = locationVO.getLongtitude();
            request.lbsCityCode = locationVO.getCityCode();
            request.lbsCityName = locationVO.getFullCityName();
        }

        Intent intent = mCSProxy.getIntent();
        if (intent != null) {
            // Same "ad_city_type" extra that picks the proxy's title (0 or missing means
            // departure), sent here as subType.
            int cityType = intent.getIntExtra("ad_city_type", 0);
            request.subType = cityType;
            // The dep_* extras describe the departure already chosen on the calling page; a
            // missing extra is put as null rather than left out.
            HashMap<String, Object> extParamMap = new HashMap<>();
            extParamMap.put("areaCode", intent.getStringExtra("dep_area_code"));
            extParamMap.put("areaName", intent.getStringExtra("dep_area_name"));
            extParamMap.put("stationId", intent.getStringExtra("dep_station_id"));
            extParamMap.put("stationIds", intent.getStringExtra("dep_station_ids"));
            extParamMap.put("stationName", intent.getStringExtra("dep_station_name"));

            extParamMap.put("scene", intent.getStringExtra("bus_type"));
            request.extParam = extParamMap;
        }

        // Sent as POST; the response is parsed into CSBusLocationResponse and handled in
        // onSuccess.
        RemoteBusiness remoteBusiness = RemoteBusiness.build(request);
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // Other response types are ignored, which leaves the list as it was.
                if (baseOutDo instanceof CSBusLocationNet.CSBusLocationResponse) {
                    CSBusLocationNet.CSBusLocationResponse locationResponse = (CSBusLocationNet.CSBusLocationResponse) baseOutDo;
                    CSSuggestResponse suggestResponse = locationResponse.getData();
                    if (suggestResponse != null && suggestResponse.itemDataList != null && suggestResponse.itemDataList.size() > 0) {
                        // Only the first item is used: its commonSubList supplies the rows, and
                        // its maxLine and moreText configure the adapter.
                        CSSuggestItemData itemData = suggestResponse.itemDataList.get(0);
                        // A null first item returns without touching visibility, so the list keeps
                        // its previous state.
                        if (itemData == null) {
                            return;
                        }
                        List<CSSuggestItemData> commonSubList = itemData.commonSubList;
                        if (commonSubList != null) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mLineView.setVisibility(View.VISIBLE);
                            CSSuggestAdapter suggestAdapter = new CSSuggestAdapter();

                            CityEntryData baseData = itemData.baseData;
                            String queryKeyword = baseData != null ? baseData.keyWord : null;

                            // Each row takes the parent item's keyword, or null if the parent has
                            // no baseData, and hides its right icon; null rows are skipped.
                            for (CSSuggestItemData data:commonSubList) {
                                if (data != null && data.baseData != null) {
                                    data.baseData.setLocalSearchKeyword(queryKeyword);
                                    data.baseData.isHideRightIcon = true;
                                }
                            }

                            // The same maxLine is used for both limits.
                            suggestAdapter.setMaxNum(itemData.maxLine);
                            suggestAdapter.setFirstMaxNum(itemData.maxLine);
                            suggestAdapter.setMoreText(itemData.moreText);
                            suggestAdapter.setDatas(commonSubList);
                            suggestAdapter.setRecyclerView(mRecyclerView);
                            suggestAdapter.setCSProxy(mCSProxy);
                            suggestAdapter.setSpmC(mCSProxy.getBizSuggestSpmC());

                            // The RecyclerView gets the adapter returned by getRealAdapter, not
                            // suggestAdapter itself.
                            mRecyclerView.setAdapter(suggestAdapter.getRealAdapter());
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mLineView.setVisibility(View.GONE);
                        }
                    } else {
                        // A null or empty result hides both the list and its divider.
                        mRecyclerView.setVisibility(View.GONE);
                        mLineView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

            }
        })
                .reqMethod(MethodEnum.POST)
                .startRequest(CSBusLocationNet.CSBusLocationResponse.class);
    }
    private void startLocating(boolean isClickRelocateLayout) {
        // Returns while a request is in flight, so repeated relocate taps don't stack location
        // requests.
        if (mState == State.LOCATION_STATE) {
            return;
        }

        if (mLocationManager.checkLocationPermission()) {
            mState = State.LOCATION_STATE;
            updateLocationView(null);
            // The result arrives through this component's onLocationChange or onLocationFailed.
            mLocationManager.requestLocation(this);
        } else {
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
            // Only a tap on the relocate area asks for permission; the automatic call from
            // onViewCreated just shows the failed state.
            if (isClickRelocateLayout) {
                PermissionsHelper.requestPermissions2(mCSProxy.getActivity(),
                        "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                // After permission is granted, location is requested directly
                                // while mState stays LOCATION_FAILED, so "定位中..." is not shown
                                // until a callback redraws the view.
                                mLocationManager.requestLocation(CSTrainLocationComponent.this);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                // Denial shows the permission-settings toast.
                                showLocationFailure(false);
                            }
                        }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
    }

    @Override
    public void onLocationChange(LocationVO locationVO) {
        // A null location shows a toast and moves the view to the failed state.
        if (locationVO == null) {
            mCSProxy.getUiHelper().toast("请在手机的“设置>应用>示例应用>权限>定位”,设置为“允许”后再试试", Toast.LENGTH_SHORT);
            mState = State.LOCATION_FAILED;
            updateLocationView(null);
            return;
        }

        // On success, updateLocationView also fires the suggestion request.
        mState = State.LOCATION_SUCCESS;
        updateLocationView(locationVO);
    }

    @Override
    public void onLocationFailed(int errCode, String errInfo) {
        // errCode and errInfo are ignored; with the permission granted the network message is
        // shown, otherwise the permission message.
        showLocationFailure(mLocationManager.checkLocationPermission());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.airport_select_layout_train;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        mTitleView = view.findViewById(R.id.title_sub_text);
        mRecyclerView = view.findViewById(R.id.rv_location_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mCSProxy.getActivity()));
        // The layout's v_line divider is hidden for this component.
        view.findViewById(R.id.v_line).setVisibility(View.GONE);
        mRelocateLayout = view.findViewById(R.id.fl_relocate);
        // This divider is shown and hidden together with the suggestion list.
        mLineView = view.findViewById(R.id.top_view);
        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking is uploaded before relocating starts.
                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);
                startLocating(true);
            }
        });

        // These views must be found before startLocating, because it calls updateLocationView at
        // once and that writes to both.
        mNoAirportTextView = view.findViewById(R.id.no_airport_text);
        mNoAirportInfo = view.findViewById(R.id.no_airport_info);
        startLocating(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData sectionData, int position) {
        // Stored for click tracking on the located city.
        mGroupTitle = sectionData.title;
        mTitleView.setText(sectionData.title);
    }
}
