/*
 * Shows the hotel city picker's current-location section. It asks for the device location as soon
 * as its view is created and switches between three rows: a loading or resolved city entry, an
 * address/POI entry, and a failure row with a retry button. requestLocation, the location
 * callbacks and handleLocationFailure each set mState and rewrite the shared mLocationData, then
 * call updateViewsForState, which picks the visible holders and binds them. mLocationType records
 * whether the running request came from the initial load or a button click, so only click-started
 * failures show the user a tip or toast. Taps on a resolved entry go to mCSProxy.onCityClick.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.hotel.component;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelLocationManager;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.OnSingleClickListener;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationOptions;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;
import java.util.Objects;

public class CSHotelLocationComponent extends CSBaseComponent<CityListResponseData.CitySectionData> implements LocationChangeListener {
    private TextView mTitleView;
    private GridViewHolder mLocationHolder;
    private AddressGridViewHolder mAddressHolder;
    private GridLocationFailureHolder mLocationFailureHolder;

    /**
     * Shared location manager instance, used for the permission check and for the cached country
     * that decides the region.
     */
    private LocationManager mLocationManager;
    /**
     * Created once here and mutated in place, never reassigned, so every holder binds the same
     * object.
     */
    private CityEntryData mLocationData;
    /**
     * Null until the first requestLocation call; every caller of updateViewsForState sets it
     * first, since the switch there reads it.
     */
    private State mState = null;
    // What triggered the running location request
    private int mLocationType = LOCATION_TYPE_NONE;
    /**
     * NONE means no request is running or the last one has finished; INIT marks the automatic
     * request from onViewCreated and CLICK marks one started from the failure row's button.
     */
    private static final int LOCATION_TYPE_NONE = -1;
    private static final int LOCATION_TYPE_INIT = 1;
    private static final int LOCATION_TYPE_CLICK = 2;

    private String mGroupTitle;

    // Reasons passed to handleLocationFailure
    private static final int LOCATION_FAILED_TYPE_DEFAULT = 0;
    private static final int LOCATION_FAILED_TYPE_PERMISSIONS_DENIED = 1;
    private static final int LOCATION_FAILED_TYPE_NOT_ENABLED = 2;

    public CSHotelLocationComponent() {
        mLocationManager = LocationManager.getInstance();
        mLocationData = new CityEntryData();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.z_city_component_hotel_cs_location;
    }

    @Override
    public void onViewCreated(@NonNull View itemView) {
        // Before any result arrives the entry cannot be clicked and carries the same title string
        // that the failure paths set; the first request then starts at once with fromButtonClick
        // false.
        mLocationData.setEnableClick(false);
        mLocationData.setTitle("\u5b9a\u4f4d\u5931\u8d25");
        mTitleView = itemView.findViewById(R.id.cs_section_title_tv);
        mLocationHolder = new GridViewHolder(itemView.findViewById(R.id.rl_citysFly_city_location));
        mAddressHolder = new AddressGridViewHolder(itemView.findViewById(R.id.rl_citysFly_city_address_location));
        mLocationFailureHolder = new GridLocationFailureHolder(itemView.findViewById(R.id.rl_citysFly_city_location_failed));
        requestLocation(false);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        mGroupTitle = data.title;
        mTitleView.setText(mGroupTitle);
    }

    /**
     * Row holding the located city name next to a location icon.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mTitleView;
        private View mLocationView;

        GridViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.tv_citysFly_item_title);
            mLocationView = itemView.findViewById(R.id.iv_citysFly_item_location);
        }

        void onBindData(CityEntryData data, int position) {
            mLocationView.setVisibility(View.VISIBLE);
            // This bind only ever turns the row off. updateViewsForState makes the row visible
            // before binding, so an entry with an empty title still ends up hidden.
            if (data == null || TextUtils.isEmpty(data.getTitle())) {
                mTitleView.setText("");
                itemView.setVisibility(View.GONE);
            } else {
                String cityName = data.getTitle();
                // Max width depends on the title length in characters: up to 5 uses 75, 6 to 8
                // uses 65, 9 to 10 uses 75 and anything longer uses 100, each passed through
                // UiUtils.a. A 7-character name falls in the second branch and gets 65.
                if (cityName.length() <= 5) {
                    mTitleView.setMaxWidth(UiUtils.a(75));
                } else if (cityName.length() <= 8) {
                    mTitleView.setMaxWidth(UiUtils.a(65));
                } else if (cityName.length() <= 10) {
                    mTitleView.setMaxWidth(UiUtils.a(75));
                } else {
                    mTitleView.setMaxWidth(UiUtils.a(100));
                }
                mTitleView.setText(data.getTitle());
            }

            // A new listener is installed on every bind and captures that bind's data and
            // position, so the latest bind decides what a click sends.
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (null != mCSProxy) {
                        if (null != data) {
                            // Clicks are ignored while loading or after failure, because
                            // mLocationData has click disabled in those states.
                            if (data.isEnableClick()) {
                                CSUtils.uploadClickCityItemProps(view, getSpmC(), position, mCSProxy, data, mGroupTitle);
                                // The entry is tagged with page source 2 before it reaches the
                                // proxy; the address row sets the same value.
                                data.setFromPage(2);
                                mCSProxy.onCityClick(data);
                            }
                        }
                    }
                }
            });
        }
    }

    class AddressGridViewHolder extends RecyclerView.ViewHolder {
        // POI name, or the address when there is no POI
        private AppCompatTextView mTitleView;
        // Address shown below the POI name
        private AppCompatTextView mDetailView;

        AddressGridViewHolder(View itemView) {
            super(itemView);
            mTitleView = itemView.findViewById(R.id.tv_address_name);
            mDetailView = itemView.findViewById(R.id.detailTv);
        }

        void onBindData(CityEntryData data, int position) {
            // The row is hidden only when both the POI name and the address are empty. A POI name
            // with an address gives a one-line title above the address; either one alone gets a
            // two-line title and no detail line.
            if (data == null || (TextUtils.isEmpty(data.getPoiName()) && TextUtils.isEmpty(data.getInfo()))) {
                mTitleView.setText("");
                itemView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(data.getPoiName())) {
                    mTitleView.setText(data.getPoiName());
                    mTitleView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(data.getInfo())) {
                        mTitleView.setMaxLines(1);
                        mDetailView.setText(data.getInfo());
                        mDetailView.setVisibility(View.VISIBLE);
                    } else {
                        mTitleView.setMaxLines(2);
                        mDetailView.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(data.getInfo())) {
                    mTitleView.setText(data.getInfo());
                    mTitleView.setMaxLines(2);
                    mTitleView.setVisibility(View.VISIBLE);
                    mDetailView.setVisibility(View.GONE);
                } else {
                    mTitleView.setVisibility(View.GONE);
                    mDetailView.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (null != mCSProxy) {
                        if (null != data) {
                            if (data.isEnableClick()) {
                                // Reports position 0 whatever position was bound.
                                CSUtils.uploadClickCityItemProps(view, getSpmC(), 0, mCSProxy, data, mGroupTitle);
                                // The click sends mLocationData marked as an address location rather
                                // than the bound entry. updateViewsForState always binds
                                // mLocationData here anyway.
                                mLocationData.setFromPage(2);
                                mLocationData.setAddressLocation(true);
                                mCSProxy.onCityClick(mLocationData);
                            }
                        }
                    }
                }
            });
        }
    }

    class GridLocationFailureHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView mButton;
        private View mIcon;

        GridLocationFailureHolder(View itemView) {
            super(itemView);
            mButton = itemView.findViewById(R.id.btn_citysFly_item_location_failed);
            mIcon = itemView.findViewById(R.id.iv_citysFly_item_location_failed);
        }

        /**
         * false hides the icon and sets one button text; true shows the icon with the other text.
         */
        void onBindData(boolean locationEnabled) {
            if (!locationEnabled) {
                mIcon.setVisibility(View.GONE);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("\u5f00\u542f\u5b9a\u4f4d\u6743\u9650");
            } else {
                mIcon.setVisibility(View.VISIBLE);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("\u70b9\u51fb\u5237\u65b0");
            }
            // The listener is set again on every bind. A tap during loading does nothing, because
            // requestLocation returns early in that state.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLocation(true);
                }
            });
        }
    }

    /**
     * @param fromButtonClick true when the request was started by the user's button click
     */
    private void requestLocation(final boolean fromButtonClick) {
        // A request that is already loading is not restarted, so repeated taps cannot start
        // overlapping requests.
        if (mState == State.LOCATION_STATE) {
            return;
        }
        // Without permission the failure row is shown at once. For the automatic request nothing
        // else happens, so no permission dialog appears until the user taps the button.
        if (!mLocationManager.checkLocationPermission()) {
            mState = State.LOCATION_FAILED;
            mLocationFailureHolder.onBindData(false);
            updateViewsForState();

            if (fromButtonClick) {
                // A grant starts locating with type CLICK, so a later failure gives feedback;
                // mState stays failed until the callback arrives. A denial goes straight to
                // handleLocationFailure with the denied permissions. mCSProxy is dereferenced
                // here, so it must be set by then.
                PermissionsHelper.requestPermissions2(mCSProxy.getActivity(), "\u9700\u8981\u5b9a\u4f4d\u6743\u9650,\u8bf7\u6388\u6743", new PermissionsHelper.PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        new LocationOptions().setDeferred(true);
                        mLocationType = LOCATION_TYPE_CLICK;
                        HotelLocationManager.getInstance().startLocation(CSHotelLocationComponent.this);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        handleLocationFailure(LOCATION_FAILED_TYPE_PERMISSIONS_DENIED, perms);
                    }
                }, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        } else {
            // With permission the row enters the loading state: clicks are disabled, the title
            // changes, and the failure row is pre-bound as location-enabled in case this request
            // fails.
            mState = State.LOCATION_STATE;
            mLocationData.setEnableClick(false);
            mLocationData.setTitle("\u6b63\u5728\u5b9a\u4f4d");
            mLocationFailureHolder.onBindData(true);
            updateViewsForState();

            new LocationOptions().setDeferred(true);
            // The initial request from onViewCreated passes false and gets INIT; the retry button
            // passes true and gets CLICK.
            mLocationType = fromButtonClick ? LOCATION_TYPE_CLICK : LOCATION_TYPE_INIT;
            HotelLocationManager.getInstance().startLocation(this);
        }
    }

    /**
     * All three rows are hidden first, so each state only turns on what it shows. Success shows
     * the city and address rows, failure shows only the failure row, and loading shows only the
     * city row bound with the loading title.
     */
    private void updateViewsForState() {
        mLocationHolder.itemView.setVisibility(View.GONE);
        mAddressHolder.itemView.setVisibility(View.GONE);
        mLocationFailureHolder.itemView.setVisibility(View.GONE);
        switch (mState) {
            case LOCATION_SUCCESS:
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mAddressHolder.itemView.setVisibility(View.VISIBLE);
                // mLocationData is the single entry behind every state. Its title and click flag are
                // rewritten on loading, success and failure, and both holders bind it.
                mLocationHolder.onBindData(mLocationData, 0);
                mAddressHolder.onBindData(mLocationData, 0);
                // HotelCSProxy gets the hotel-specific selection call, with false for the city row
                // and true for the address row; any other proxy gets the generic setSelectState
                // for both rows.
                if (mCSProxy instanceof HotelCSProxy) {
                    HotelCSProxy proxy = (HotelCSProxy) mCSProxy;
                    proxy.setHotelSelectState(mLocationHolder.itemView, mLocationData, false);
                    proxy.setHotelSelectState(mAddressHolder.itemView, mLocationData, true);
                } else {
                    mCSProxy.setSelectState(mLocationHolder.itemView, mLocationData);
                    mCSProxy.setSelectState(mAddressHolder.itemView, mLocationData);
                }
                break;
            case LOCATION_FAILED:
                mLocationHolder.itemView.setVisibility(View.GONE);
                mAddressHolder.itemView.setVisibility(View.GONE);
                mLocationFailureHolder.itemView.setVisibility(View.VISIBLE);
                break;
            case LOCATION_STATE:
            default:
                mLocationHolder.itemView.setVisibility(View.VISIBLE);
                mLocationHolder.onBindData(mLocationData, 0);
                mAddressHolder.itemView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onLocationChange(LocationVO location) {
        // A null location shows a message and switches to the failure view.
        if (location == null) {
            mCSProxy.getUiHelper().toast("\u8bf7\u5728\u624b\u673a\u7684\u201c\u8bbe\u7f6e>\u5e94\u7528>ExampleApp>\u6743\u9650>\u5b9a\u4f4d\u201d,\u8bbe\u7f6e\u4e3a\u201c\u5141\u8bb8\u201d\u540e\u518d\u8bd5\u8bd5", 0);
            mState = State.LOCATION_FAILED;
            mLocationData.setTitle("\u5b9a\u4f4d\u5931\u8d25");
            updateViewsForState();
        } else {
            // Success makes the entry clickable and copies the city code, city name as title,
            // address as info, and the coordinates from the result.
            mState = State.LOCATION_SUCCESS;
            mLocationData.setEnableClick(true);
            mLocationData.setCityCode(location.getCityCode());
            mLocationData.setTitle(location.getCity());
            mLocationData.setInfo(location.getAddress());
            mLocationData.setLatitude(location.getLatitude());
            mLocationData.setLongitude(location.getLongitude());
            // Only the first POI is used. Without POIs, poiName is cleared.
            if (location.getPois() != null && location.getPois().size() > 0) {
                LocationVO.Poi poi = location.getPois().get(0);
                mLocationData.setPoiName(poi.getName());
            } else {
                mLocationData.setPoiName(null);
            }
            // Region comes from the manager's cached country, not from this result. Either of the
            // two country strings gives 0; anything else, null included, gives 1.
            if (TextUtils.equals(mLocationManager.getCachedCountry(), "CHINA") || TextUtils.equals(mLocationManager.getCachedCountry(), "\u4e2d\u56fd")) {
                // domestic
                mLocationData.setRegion(0);
            } else {
                // overseas
                mLocationData.setRegion(1);
            }
            updateViewsForState();
        }
        // Reset after both null and non-null results, marking the request finished.
        mLocationType = LOCATION_TYPE_NONE;
    }

    @Override
    public void onLocationFailed(int errorCode, String message) {
        // -3: the system location service is not enabled
        if (errorCode == -3) {
            handleLocationFailure(LOCATION_FAILED_TYPE_NOT_ENABLED, null);
        } else {
            handleLocationFailure(LOCATION_FAILED_TYPE_DEFAULT, null);
        }
    }

    /**
     * @param type        failure reason, one of the LOCATION_FAILED_TYPE_* values
     * @param permissions the denied permissions, if any
     */
    private void handleLocationFailure(int type, List<String> permissions) {
        // Feedback appears only for click-started requests: a denied permission shows the
        // permission tips, a disabled location service shows the settings tip, and any other error
        // shows a toast. For example, onLocationFailed(-3) after a button tap reaches
        // showLocationSettingTips, while the same code during the initial INIT request only
        // switches the view.
        if (mLocationType == LOCATION_TYPE_CLICK) {
            if (type == LOCATION_FAILED_TYPE_PERMISSIONS_DENIED) {
                PermissionsHelper.showPermissionDeniedTips(permissions, true);
            } else if (type == LOCATION_FAILED_TYPE_NOT_ENABLED) {
                Objects.requireNonNull(LocationManager.getInstance());
                TextUtils.isEmpty(null);
                RunningPageStack.getTopActivity();
                PermissionsHelper.showLocationSettingTips();
            } else {
                mCSProxy.getUiHelper().toast("\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", 0);
            }
        }
        // For any trigger the request is marked finished, the state becomes failed and the entry
        // gets the failure title before the views refresh. The failure row keeps its binding from
        // the last requestLocation call.
        mLocationType = LOCATION_TYPE_NONE;
        mState = State.LOCATION_FAILED;
        mLocationData.setTitle("\u5b9a\u4f4d\u5931\u8d25");
        updateViewsForState();
    }

    /**
     * LOCATION_STATE means a request is in progress and shows the loading row.
     */
    enum State {
        LOCATION_STATE, LOCATION_SUCCESS, LOCATION_FAILED
    }
}
