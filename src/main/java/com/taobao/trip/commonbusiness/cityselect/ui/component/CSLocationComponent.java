/*
 * Shows the user's current location as a single selectable cell at the top of a city-selection
 * list, driving it through three states: locating, success and failed. startLocation checks
 * permission, sets the state and asks the shared LocationManager for a fix. The result arrives
 * through onLocationChange or onLocationFailed, which fill the one CityEntryData held in
 * mFailedData and call refreshByState to redraw. That same data object backs the grid cell and,
 * for the hotel business type, the address row, so a tap on either hands it to the proxy's
 * onCityClick. Location starts once, with no permission dialog, when the view is created; the
 * relocate button retries with the dialog.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.Manifest;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

/**
 * 定位的组件
 */
public class CSLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    /**
     * 状态机
     */
    enum State {
        /**
         * LOCATION_STATE marks a request in flight; startLocation returns early while it holds, so
         * repeated taps on relocate do not stack requests.
         */
        LOCATION_STATE,
        LOCATION_SUCCESS,
        LOCATION_FAILED;
    }

    /**
     * 定位管理者
     */
    private LocationManager mLocationManager = LocationManager.getInstance();
    /**
     * 定位的标题
     */
    private TextView mTitleView;
    /**
     * 定位view
     */
    private GridViewHolder mLocationHolder;
    /**
     * 定位view 控制位置的，没有其他功能
     */
    private View mLocationGhostView;
    /**
     * 定位的布局
     */
    private View mRelocateLayout;
    /**
     * 定位的image
     */
    private View mRelocateView;
    /**
     * 无该机场布局
     */
    private View mNoAirportLayout;
    /**
     * 无该机场标题
     */
    private TextView mNoAirportTextView;
    /**
     * 分割线
     */
    private View mLineView;
    /**
     * 定位失败的数据
     */
    private CityEntryData mFailedData = new CityEntryData();
    /**
     * 刷新的状态
     */
    private State mState = null;
    /**
     * 当前所在组
     */
    private String mGroupTitle;
    /**
     * 位置图标
     */
    private View mLocationIcon;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_cs_locate;
    }

    /**
     * Shared end of the failure paths: sets the failed state and text, hides the location icon and
     * redraws. The flag only picks the toast: true gives the network hint, false the hint to allow
     * location in system settings. onLocationFailed passes true when permission is already held,
     * so a failure with permission points at the network.
     */
    private void showLocationFailure(boolean showPermissionDialog) {
        mCSProxy.getUiHelper().toast(showPermissionDialog ? "定位失败，请检查网络" : "定位失败，请在手机的“设置>应用>示例旅行>权限>定位”,设置为“允许”后再试试", 0);
        mState = State.LOCATION_FAILED;
        mFailedData.setTitle("定位失败");
        mNoAirportTextView.setText("定位失败");
        mLocationIcon.setVisibility(View.GONE);
        refreshByState();
    }

    /**
     * Hides the address row, divider and grid cell and stops the relocate icon's animation, then
     * re-shows what the current state needs. mState must be set before calling, since switching on
     * a null enum throws.
     */
    private void refreshByState() {
        mNoAirportLayout.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        mLocationHolder.itemView.setVisibility(View.GONE);
        mRelocateView.clearAnimation();
        switch (mState) {
            case LOCATION_SUCCESS:
                // Only the hotel business type shows the address row. Its listener is set anew on
                // each success refresh and ignores taps while the address is empty or clicking is
                // disabled.
                if (mCSProxy != null && TextUtils.equals(mCSProxy.getBizType(), "hotel")) {
                    mNoAirportLayout.setVisibility(View.VISIBLE);
                    mLineView.setVisibility(View.VISIBLE);
                    mNoAirportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(@NonNull View v) {
                            if (TextUtils.isEmpty(mFailedData.getInfo()) || !mFailedData.isEnableClick()) {
                                return;
                            }
                            CSUtils.uploadClickCityItemProps(mNoAirportLayout, getSpmC(), 0, mCSProxy, mFailedData, mGroupTitle);
                            // Marks the click as coming from page 2 and as an address pick,
                            // whereas the grid cell sets only the page.
                            mFailedData.setFromPage(2);
                            mFailedData.setAddressLocation(true);
                            mCSProxy.onCityClick(mFailedData);
                        }
                    });
                }
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                // Only the success branch asks the proxy to mark the cell's selected state.
                mCSProxy.setSelectState(mLocationHolder.itemView, mFailedData);
                break;
            case LOCATION_FAILED:
            // LOCATION_STATE also lands here, so while locating the cell shows the "正在定位" title
            // set by startLocation and stays unclickable.
            default:
                mNoAirportLayout.setVisibility(View.GONE);
                mLineView.setVisibility(View.GONE);
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mFailedData, 0);
                break;
        }
    }

    private void startLocation(boolean showPermissionDialog) {
        if (mState == State.LOCATION_STATE) {
            return;
        } else if (!mLocationManager.checkLocationPermission()) {
            // Without permission the cell drops to the failed state at once, keeping whatever
            // title mFailedData already has. The dialog is offered only when the caller asks for
            // it.
            mState = State.LOCATION_FAILED;
            refreshByState();
            if (showPermissionDialog) {
                PermissionsHelper.requestPermissions2(mCSProxy.getActivity(),
                        "需要定位权限,请授权",
                        new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                // A grant goes straight to requestLocation without entering
                                // LOCATION_STATE, so the cell keeps its failed look until a result
                                // arrives.
                                mLocationManager.requestLocation(CSLocationComponent.this);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                showLocationFailure(false);
                            }
                        }, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            }
            return;
        }
        // The state and the disabled click are set before the request, so a cell tap during
        // locating is ignored and a second startLocation returns early.
        mState = State.LOCATION_STATE;
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("正在定位");
        mNoAirportTextView.setText("定位中...");
        mLocationIcon.setVisibility(View.GONE);
        refreshByState();
        mLocationManager.requestLocation(this);
    }

    @Override
    public void onLocationChange(LocationVO locationVO) {
        // A null result is treated as a failure, showing the settings hint and the failed state.
        if (locationVO == null) {
            showLocationFailure(false);
            return;
        }
        mState = State.LOCATION_SUCCESS;
        mFailedData.setEnableClick(true);
        mFailedData.setCityCode(locationVO.getCityCode());
        mFailedData.setTitle(locationVO.getCity());
        mFailedData.setInfo(locationVO.getAddress());
        mFailedData.setLatitude(locationVO.getLatitude());
        mFailedData.setLongitude(locationVO.getLongtitude());
        // Region 0 is chosen when the manager's cached country is either "CHINA" or "中国"; any
        // other value, null included, gives 1.
        if (TextUtils.equals(mLocationManager.getCachedCountry(), "CHINA")
                || TextUtils.equals(mLocationManager.getCachedCountry(), "中国")) {
            mFailedData.setRegion(0);   // 国内
        } else {
            mFailedData.setRegion(1);   // 海外
        }
        mNoAirportTextView.setText(locationVO.getAddress());
        // This method can only show the icon, never hide it; it relies on startLocation or
        // showLocationFailure having hidden it earlier.
        if (!TextUtils.isEmpty(locationVO.getAddress()) && mCSProxy.isNearBy()) {
            mLocationIcon.setVisibility(View.VISIBLE);
        }
        refreshByState();
    }

    @Override
    public void onLocationFailed(int errCode, String errorInfo) {
        showLocationFailure(mLocationManager.checkLocationPermission());
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        // Default failed content, shown if the first startLocation finds no permission.
        mFailedData.setEnableClick(false);
        mFailedData.setTitle("定位失败");
        mTitleView = view.findViewById(R.id.title);
        mLocationHolder = new GridViewHolder(view.findViewById(R.id.location_single));
        mLocationGhostView = view.findViewById(R.id.location_ghost_tv);
        mLocationIcon = view.findViewById(R.id.location_icon);
        // The ghost view is shown only in single-list mode.
        mLocationGhostView.setVisibility(isMultiList() ? View.GONE : View.VISIBLE);
        mLineView = view.findViewById(R.id.line);
        mRelocateLayout = view.findViewById(R.id.relocate_ll);
        mRelocateView = view.findViewById(R.id.relocate_iv);

        mRelocateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSUtils.uploadClickProps(v, getSpmC(), "start_location", mCSProxy);
                startLocation(true);
            }
        });
        // These two views are looked up before startLocation, which writes to them on each path
        // that changes state.
        mNoAirportLayout = view.findViewById(R.id.location_string_layout);
        mNoAirportTextView = view.findViewById(R.id.no_airport_tv);
        // The first attempt passes false, so opening the screen without permission shows the
        // failed cell but no dialog.
        startLocation(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // The section title is kept for click tracking, where it becomes part of the tracked
        // action.
        mGroupTitle = data.title;
        mTitleView.setText(mGroupTitle);
    }

    /**
     * Wraps the single location cell. It is built directly in onViewCreated rather than by an
     * adapter.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        /**
         * 单元格的标题
         */
        private AppCompatTextView mTitleView;
        /**
         * 定位view
         */
        private View mLocationView;
        /**
         * 自动收缩字体的参数
         */
        private final int[] autoSizeTextSizesInPx = new int[2];

        GridViewHolder(View itemView) {
            super(itemView);
            {
                // Preset auto-size steps of 13dp and 15dp, converted to pixels because the preset
                // call below uses COMPLEX_UNIT_PX.
                autoSizeTextSizesInPx[0] = UIUtils.dip2px(13f);
                autoSizeTextSizesInPx[1] = UIUtils.dip2px(15f);
            }
            mTitleView = itemView.findViewById(R.id.grid_title);
            TextViewCompat.setAutoSizeTextTypeWithDefaults(mTitleView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(mTitleView, autoSizeTextSizesInPx, TypedValue.COMPLEX_UNIT_PX);
            mLocationView = itemView.findViewById(R.id.grid_location_icon);
        }

        void onBindData(final CityEntryData data, final int index) {
            // The cell's own location icon is hidden on every bind. setAutoTextSize then replaces
            // the constructor's sizing for each title, and titles of three characters or fewer get
            // a fixed size.
            mLocationView.setVisibility(View.GONE);
            if (data == null) {
                mTitleView.setText("");
            } else {
                CSUtils.setAutoTextSize(mTitleView, data.getTitle());
            }
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // The click is dropped when there is no proxy, no data or clicking is
                    // disabled, as onViewCreated and startLocation set it.
                    if (mCSProxy == null || data == null || !data.isEnableClick()) {
                        return;
                    }
                    CSUtils.uploadClickCityItemProps(view, getSpmC(), index, mCSProxy, data, mGroupTitle);
                    data.setFromPage(2);
                    mCSProxy.onCityClick(data);
                }
            });
        }
    }
}
