/*
 * Shows a compact hotel search card that asks a remote service for cross-sale content for a city
 * and shows or hides itself based on the reply. initView must run first: it binds and sizes the
 * views, wires the click handlers and hides the root until data arrives. renderView and setCity
 * then call loadMiniSearchData. The city and date pickers return through onActivityResult, which
 * writes into the single shared HotelMiniSearchConfig and refreshes the texts. Every change of
 * visibility after initView goes through setRootViewVisibility, so forceHide and the visibility
 * listener are respected.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.common.app.track.TrackUrlParams;
import com.taobao.trip.commonbusiness.bean.HotelLocation;
import com.taobao.trip.commonbusiness.cityselect.modules.hotel.HotelCrossSaleCSProxy;
import com.taobao.trip.commonbusiness.crosssale.hotel.net.HotelCrossNet;
import com.taobao.trip.commonbusiness.crosssale.hotel.net.HotelCrossResponseData;
import com.taobao.trip.commonbusiness.crosssale.hotel.util.HotelDateUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.DateUtil;
import mivevan.android.context.RunningPageStack;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

import app.bridge.StringConcat;
import app.bridge.BuilderAppender;

public class MiniSearchControlImpl implements IMiniSearchControl {
    /**
     * The two request codes let onActivityResult tell a city-picker result from a date-picker
     * result.
     */
    private static final int INTENT_REQUEST_CODE_SELECT_CITY = 19958;
    private static final int INTENT_REQUEST_CODE_SELECT_DATE = 19959;
    /**
     * Number of days added to the prepared calendar start date to get the last date the calendar
     * may offer.
     */
    private static final int NORMAL_CHECK_RANGE = 363;
    private static final String TAG = "MiniSearchControlImpl";
    protected IconFontTextView mArrowView;
    protected View mCheckInLayout;
    protected TextView mCheckInTextView;
    protected View mCheckOutLayout;
    protected TextView mCheckOutTextView;
    protected View mCityLayout;
    protected TextView mCityTextView;
    private IMiniSearchClickCallback mClickCallback;
    protected ZenvelixImageView mContentBgView;
    protected View mContentInfoLayout;
    protected View mContentLayout;
    protected View mDayNumLayout;
    protected TextView mDayNumTextView;
    protected ZenvelixImageView mImgView;
    protected TextView mLinkBtn;
    protected View mRightBottomLayout;
    protected View mRightLayout;
    protected View mRootView;
    protected TextView mTagTextView;
    protected TextView mTitleView;
    private IVisibilityChangeListener mVisibilityChangeListener;
    /**
     * One config object is kept for the whole life of the control and filled step by step:
     * renderView copies input into it, and later server replies, picker results, setDate and
     * setCity change it.
     */
    private final HotelMiniSearchConfig mCurrentConfig = new HotelMiniSearchConfig();
    /**
     * While true, setRootViewVisibility turns every request into GONE, so no server reply can show
     * the card.
     */
    private boolean forceHide = false;
    /**
     * ap2px treats sizes as if the usable width were this many units.
     */
    final int WIDTH_REFER = 375;
    /**
     * Two 12 dp side margins, taken off the screen width before scaling in ap2px.
     */
    final int OFFSET_WIDTH = (UIUtils.dip2px(12.0f) * 2);

    /**
     * Builds a four-part tracking id from a prefix plus part and item. For example, spmAB "a.b"
     * with "hotel_mini_search" and "city_select" gives "a.b.hotel_mini_search.city_select". The
     * result is null when the prefix, part or item is empty. It reads mRootView, so it only works
     * after initView.
     */
    private String buildSpmCnt(String part, String item) {
        String spmAB = this.mCurrentConfig.getSpmAB();
        TrackUrlParams trackUrlParams = null;
        boolean isEmpty = TextUtils.isEmpty(spmAB);
        String spmPrefix = spmAB;
        if (isEmpty) {
            // When no prefix is configured, the hosting page is asked for its tracking id: first
            // the view's context, then the top activity of the page stack.
            Context context = this.mRootView.getContext();
            if (context instanceof TrackUrlParams) {
                trackUrlParams = (TrackUrlParams) context;
            } else {
                Activity topActivity = RunningPageStack.getTopActivity();
                if (topActivity instanceof TrackUrlParams) {
                    trackUrlParams = (TrackUrlParams) topActivity;
                }
            }
            if (trackUrlParams != null) {
                String pageSpmCnt = trackUrlParams.getPageSpmCnt();
                if (!TextUtils.isEmpty(pageSpmCnt)) {
                    String[] split = pageSpmCnt.split("\\.");
                    spmPrefix = spmAB;
                    // Only a value with exactly four dot-separated parts gives a prefix, e.g.
                    // "a.b.c.d" becomes "a.b". Any other shape leaves the empty configured value,
                    // so the method returns null.
                    if (split.length == 4) {
                        spmPrefix = split[0] + "." + split[1];
                    }
                }
            }
        }
        String spmCnt = null;
        if (!TextUtils.isEmpty(spmPrefix)) {
            spmCnt = null;
            if (!TextUtils.isEmpty(part)) {
                spmCnt = null;
                if (!TextUtils.isEmpty(item)) {
                    spmCnt = StringConcat.concat(spmPrefix, ".", part, ".", item);
                }
            }
        }
        return spmCnt;
    }

    /**
     * Shows the formatted city, check-in, check-out and night-count strings from the shared
     * config. The config must already hold them, so call this after each change to it.
     */
    private void refreshTextViews() {
        this.mCityTextView.setText(this.mCurrentConfig.getCityName());
        this.mCheckInTextView.setText(this.mCurrentConfig.getCheckInString());
        this.mCheckOutTextView.setText(this.mCurrentConfig.getCheckOutString());
        this.mDayNumTextView.setText(this.mCurrentConfig.getDayNumString());
    }

    /**
     * Sends one POST request for the card's content. If the config fails isDataLegal, the card is
     * hidden and no request is made. The city arguments are only request parameters; the config's
     * city changes only when a usable reply comes back.
     */
    private void loadMiniSearchData(String cityName, String cityCode, boolean isAbroad) {
        if (!this.mCurrentConfig.isDataLegal()) {
            setRootViewVisibility(View.GONE);
            return;
        }
        HotelCrossNet.HotelCrossRequest hotelCrossRequest = new HotelCrossNet.HotelCrossRequest();
        hotelCrossRequest.scene = this.mCurrentConfig.getScene();
        hotelCrossRequest.cityName = cityName;
        hotelCrossRequest.cityCode = cityCode;
        hotelCrossRequest.region = isAbroad ? "1" : "0";
        // Errors and system errors are ignored, so the card keeps whatever visibility and content
        // it had before.
        RemoteBusiness.build(hotelCrossRequest).registerListener(new IRemoteBaseListener() {
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object obj) {
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
                // The payload must be a JSON string. If parsing throws, the error is logged, the
                // result stays null and the reply is dropped.
                if (baseOutDo != null && (baseOutDo.getData() instanceof String)) {
                    HotelCrossResponseData hotelCrossResponseData = null;
                    String responseJson = (String) baseOutDo.getData();
                    if (responseJson != null) {
                        try {
                            hotelCrossResponseData = (HotelCrossResponseData) JSON.parseObject(responseJson, HotelCrossResponseData.class);
                        } catch (Throwable e) {
                            UniApi.getLogger().w(MiniSearchControlImpl.TAG, e);
                        }
                    }
                    if (hotelCrossResponseData != null) {
                        // A hidden flag in the reply hides the card and records update(false) on
                        // the config.
                        if (hotelCrossResponseData.isHidden()) {
                            MiniSearchControlImpl.this.setRootViewVisibility(View.GONE);
                            MiniSearchControlImpl.this.mCurrentConfig.update(false);
                        } else if (!TextUtils.isEmpty(hotelCrossResponseData.getCityName()) && !TextUtils.isEmpty(hotelCrossResponseData.getCityCode()) && !TextUtils.isEmpty(hotelCrossResponseData.getJumpUrl())) {
                            MiniSearchControlImpl.this.mTitleView.setText(hotelCrossResponseData.getTitle());
                            if (!TextUtils.isEmpty(hotelCrossResponseData.getBenefitContent())) {
                                MiniSearchControlImpl.this.mTagTextView.setVisibility(View.VISIBLE);
                                MiniSearchControlImpl.this.mTagTextView.setText(hotelCrossResponseData.getBenefitContent());
                            } else {
                                MiniSearchControlImpl.this.mTagTextView.setVisibility(View.GONE);
                            }
                            MiniSearchControlImpl.this.mCurrentConfig.update(true);
                            // The exposure tag is set on the root before it is made visible, using
                            // the "content_layout" tracking id.
                            UTAnalytics.getInstance().getDefaultTracker().setExposureTag(MiniSearchControlImpl.this.mRootView, "HotelMiniSearch", MiniSearchControlImpl.this.buildSpmCnt("hotel_mini_search", "content_layout"), null);
                            MiniSearchControlImpl.this.setRootViewVisibility(View.VISIBLE);
                            MiniSearchControlImpl.this.mContentBgView.setImageUrl(hotelCrossResponseData.getBgimage());
                            MiniSearchControlImpl.this.mImgView.setImageUrl(hotelCrossResponseData.getIcon());
                            // The server's city, code and jump URL replace the config's values, so
                            // the displayed city can differ from the one that was requested.
                            MiniSearchControlImpl.this.mCurrentConfig.setCityName(hotelCrossResponseData.getCityName());
                            MiniSearchControlImpl.this.mCurrentConfig.setCityCode(hotelCrossResponseData.getCityCode());
                            MiniSearchControlImpl.this.mCurrentConfig.setJumpUrlBase(hotelCrossResponseData.getJumpUrl());
                            MiniSearchControlImpl.this.refreshTextViews();
                            // The raw JSON goes to the optional data callback. Its exceptions are
                            // caught and logged, so they cannot undo the display work already
                            // done.
                            try {
                                if (!TextUtils.isEmpty(responseJson) && MiniSearchControlImpl.this.mCurrentConfig.getDataCallback() != null) {
                                    MiniSearchControlImpl.this.mCurrentConfig.getDataCallback().onMiniSearchData(responseJson);
                                }
                            } catch (Throwable e) {
                                UniApi.getLogger().w(MiniSearchControlImpl.TAG, e);
                            }
                        }
                    }
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object obj) {
            }
        }).reqMethod(MethodEnum.POST).startRequest(HotelCrossNet.HotelCrossResponse.class);
    }

    /**
     * Scales a design size to pixels: round((screenWidth - OFFSET_WIDTH) * f / 375). For example,
     * on a 1080 px wide screen at density 3, the offset is 72 px, so ap2px(100) = round(1008 * 100
     * / 375) = round(268.8) = 269. The division is done in float, so half-unit sizes such as 14.5
     * still scale.
     */
    protected int ap2px(float f) {
        return Math.round((UIUtils.getScreenWidth(this.mRootView.getContext()) - this.OFFSET_WIDTH) * (f / WIDTH_REFER));
    }

    /**
     * Binds all views to the given root and must be called before any other method that touches
     * views. It sets mRootView first because resizeUI, through ap2px, reads the root's context.
     */
    public void initView(View view) {
        this.mRootView = view;
        this.mTitleView = this.mRootView.findViewById(R.id.mini_search_title_view);
        this.mTagTextView = this.mRootView.findViewById(R.id.mini_search_tag_view);
        this.mContentLayout = this.mRootView.findViewById(R.id.mini_search_content_layout);
        this.mContentInfoLayout = this.mRootView.findViewById(R.id.mini_search_content_info_layout);
        this.mRightLayout = this.mRootView.findViewById(R.id.mini_search_right_layout);
        this.mRightBottomLayout = this.mRootView.findViewById(R.id.mini_search_right_bottom_layout);
        this.mContentBgView = this.mRootView.findViewById(R.id.mini_search_content_bg);
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.12f, 0.12f, 0.12f, 0.12f);
        this.mContentBgView.addFeature(roundFeature);
        this.mImgView = this.mRootView.findViewById(R.id.mini_search_icon);
        RoundFeature roundFeature2 = new RoundFeature();
        roundFeature2.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        this.mImgView.addFeature(roundFeature2);
        this.mCityLayout = this.mRootView.findViewById(R.id.mini_search_city_layout);
        this.mCityTextView = this.mRootView.findViewById(R.id.mini_search_city_text);
        this.mArrowView = this.mRootView.findViewById(R.id.mini_search_arrow);
        this.mCheckInLayout = this.mRootView.findViewById(R.id.mini_search_checkin_layout);
        this.mCheckInTextView = this.mRootView.findViewById(R.id.mini_search_checkin_text);
        this.mCheckOutLayout = this.mRootView.findViewById(R.id.mini_search_checkout_layout);
        this.mCheckOutTextView = this.mRootView.findViewById(R.id.mini_search_checkout_text);
        this.mDayNumLayout = this.mRootView.findViewById(R.id.mini_search_day_num_layout);
        this.mDayNumTextView = this.mRootView.findViewById(R.id.mini_search_day_num_text);
        this.mLinkBtn = this.mRootView.findViewById(R.id.mini_search_btn);
        // Sizing runs after every view is found, because resizeUI changes each view's layout
        // params.
        resizeUI();
        // City tap: the optional callback and then click tracking each run in their own try block,
        // so a failure in either still lets the city picker open with the current city
        // preselected.
        this.mCityLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (MiniSearchControlImpl.this.mClickCallback != null) {
                        MiniSearchControlImpl.this.mClickCallback.beforeCityClick(v);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().w(MiniSearchControlImpl.TAG, e);
                }
                try {
                    UniApi.getUserTracker().uploadClickProps(v, "hotel_city_select", null, buildSpmCnt("hotel_mini_search", "city_select"));
                } catch (Throwable e) {
                    UniApi.getLogger().w(MiniSearchControlImpl.TAG, e);
                }
                Bundle bundle = new Bundle();
                bundle.putString("biz_name", "hotel_cross_sale");
                bundle.putInt("type", 2);
                bundle.putInt("city_type", 0);
                bundle.putString("bundle_current_city", MiniSearchControlImpl.this.mCurrentConfig.getCityName());
                // onActivityResult routes the result here by this request code.
                NavHelper.openPageForResult(MiniSearchControlImpl.this.mRootView.getContext(), HotelCrossSaleCSProxy.getNavPageName(), bundle, INTENT_REQUEST_CODE_SELECT_CITY);
            }
        });
        // The check-in, check-out and night-count areas all open the same range calendar through
        // selectDate.
        this.mCheckInLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MiniSearchControlImpl.this.selectDate(v);
            }
        });
        this.mCheckOutLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MiniSearchControlImpl.this.selectDate(v);
            }
        });
        this.mDayNumLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MiniSearchControlImpl.this.selectDate(v);
            }
        });
        // Search tap: after the callback and tracking, the config builds the jump URL using the
        // callback's track args, or null when there is no callback. The page is then opened with
        // an optional location extra.
        this.mLinkBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (MiniSearchControlImpl.this.mClickCallback != null) {
                        MiniSearchControlImpl.this.mClickCallback.beforeSearchClick(v);
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().w(MiniSearchControlImpl.TAG, e);
                }
                try {
                    UniApi.getUserTracker().uploadClickProps(v, "hotel_search", null, buildSpmCnt("hotel_mini_search", "search"));
                } catch (Throwable e) {
                    UniApi.getLogger().w(MiniSearchControlImpl.TAG, e);
                }
                String trackArgs = MiniSearchControlImpl.this.mClickCallback != null ? MiniSearchControlImpl.this.mClickCallback.getTrackArgs() : null;
                Context context = MiniSearchControlImpl.this.mRootView.getContext();
                String jumpUrl = MiniSearchControlImpl.this.mCurrentConfig.getJumpUrl(trackArgs);
                // If the location is null or a getter throws, the exception is logged and the page
                // still opens, just without the "location" extra.
                LocationVO location = LocationManager.getInstance().getLocation();
                Bundle bundle = new Bundle();
                try {
                    String valueOf = String.valueOf(location.getLongitude());
                    double latitude = location.getLatitude();
                    HashMap hashMap = new HashMap();
                    // The coordinate is written as "longitude,latitude", e.g. "120.1,30.2", and
                    // the city code is stringified next to it.
                    hashMap.put("coordinate", valueOf + "," + latitude);
                    hashMap.put("cityCode", String.valueOf(location.getCityCode()));
                    bundle.putString("location", JSON.toJSONString(hashMap));
                } catch (Throwable e) {
                    UniApi.getLogger().w(MiniSearchControlImpl.TAG, e);
                }
                NavHelper.openPage(context, jumpUrl, bundle);
            }
        });
        // The card starts hidden and becomes visible only after a usable server reply. This direct
        // call does not notify the visibility listener.
        this.mRootView.setVisibility(View.GONE);
    }

    /**
     * Returns true for both of this control's request codes, even when the user cancels, and false
     * for any other code so the caller can pass the result on.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == INTENT_REQUEST_CODE_SELECT_CITY) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String cityCode = "";
                String cityName = "";
                // A serialized HotelLocation extra is preferred. Without it, the plain "city_name"
                // and "city_code" string extras are used, and either may be null.
                HotelLocation hotelLocation = (HotelLocation) intent.getSerializableExtra("location");
                if (hotelLocation != null) {
                    cityName = hotelLocation.cityName;
                    cityCode = BuilderAppender.appendIntAndString(new StringBuilder(), hotelLocation.cityCode, "");
                } else {
                    cityName = intent.getStringExtra("city_name");
                    cityCode = intent.getStringExtra("city_code");
                }
                // Picking a city only updates the config and the texts. It does not reload the
                // card's content the way setCity does.
                this.mCurrentConfig.setCityName(cityName);
                this.mCurrentConfig.setCityCode(cityCode);
                refreshTextViews();
            }
            return true;
        }
        if (requestCode == INTENT_REQUEST_CODE_SELECT_DATE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String checkIn = extras.getString("calendar_range_first");
                    String checkOut = extras.getString("calendar_range_second");
                    // Both range ends arrive as "yyyy-MM-dd" strings and are parsed before being
                    // stored as the new check-in and check-out.
                    this.mCurrentConfig.setCheckInOut(DateUtil.parseTime(checkIn, "yyyy-MM-dd"), DateUtil.parseTime(checkOut, "yyyy-MM-dd"));
                    refreshTextViews();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the caller's settings into the shared config, then loads content for the config's
     * city, code and abroad flag.
     */
    @Override
    public void renderView(@NonNull HotelMiniSearchConfig hotelMiniSearchConfig) {
        this.mCurrentConfig.setInputConfig(hotelMiniSearchConfig);
        loadMiniSearchData(this.mCurrentConfig.getCityName(), this.mCurrentConfig.getCityCode(), this.mCurrentConfig.isAbroad());
    }

    /**
     * Sets every size, margin and text size through ap2px, so the card keeps its proportions on
     * any screen width. For example, on the 1080 px screen above, the city text becomes round(1008
     * * 17 / 375) = 46 px.
     */
    protected void resizeUI() {
        this.mContentLayout.getLayoutParams().height = ap2px(100.0f);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.mContentInfoLayout.getLayoutParams();
        marginLayoutParams.leftMargin = ap2px(12.0f);
        marginLayoutParams.bottomMargin = ap2px(12.0f);
        marginLayoutParams.rightMargin = ap2px(12.0f);
        this.mImgView.getLayoutParams().width = ap2px(75.0f);
        this.mImgView.getLayoutParams().height = ap2px(75.0f);
        ((ViewGroup.MarginLayoutParams) this.mRightLayout.getLayoutParams()).leftMargin = ap2px(10.0f);
        ((ViewGroup.MarginLayoutParams) this.mCityLayout.getLayoutParams()).bottomMargin = ap2px(10.0f);
        // The unit is pixels, matching the pixel values returned by ap2px.
        this.mCityTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(17.0f));
        ((ViewGroup.MarginLayoutParams) this.mArrowView.getLayoutParams()).leftMargin = ap2px(1.0f);
        this.mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12.0f));
        this.mRightBottomLayout.getLayoutParams().height = ap2px(30.0f);
        ((ViewGroup.MarginLayoutParams) this.mCheckInLayout.getLayoutParams()).topMargin = ap2px(2.0f);
        ((ViewGroup.MarginLayoutParams) this.mCheckInTextView.getLayoutParams()).bottomMargin = ap2px(4.0f);
        this.mCheckInTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(14.5f));
        this.mCheckInTextView.setMaxWidth(ap2px(65.0f));
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) this.mDayNumLayout.getLayoutParams();
        marginLayoutParams2.bottomMargin = ap2px(1.0f);
        marginLayoutParams2.topMargin = ap2px(2.0f);
        marginLayoutParams2.leftMargin = ap2px(6.0f);
        marginLayoutParams2.rightMargin = ap2px(6.0f);
        this.mDayNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12.0f));
        this.mDayNumTextView.setPadding(ap2px(8.5f), 0, ap2px(8.5f), 0);
        ((ViewGroup.MarginLayoutParams) this.mCheckOutLayout.getLayoutParams()).topMargin = ap2px(2.0f);
        ((ViewGroup.MarginLayoutParams) this.mCheckOutTextView.getLayoutParams()).bottomMargin = ap2px(4.0f);
        this.mCheckOutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(14.5f));
        this.mCheckOutTextView.setMaxWidth(ap2px(65.0f));
        ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) this.mLinkBtn.getLayoutParams();
        marginLayoutParams3.leftMargin = ap2px(14.0f);
        marginLayoutParams3.width = ap2px(60.0f);
        marginLayoutParams3.height = ap2px(30.0f);
        this.mLinkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15.0f));
    }

    /**
     * Runs the optional callback and click tracking, then opens the hotel calendar with the
     * current stay preselected. If the config's check-in or check-out is null, unboxing throws;
     * the error is caught and logged, and no calendar opens.
     */
    protected void selectDate(View view) {
        try {
            if (this.mClickCallback != null) {
                this.mClickCallback.beforeDateClick(view);
            }
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        try {
            UniApi.getUserTracker().uploadClickProps(view, "hotel_date_select", null, buildSpmCnt("hotel_mini_search", "date_select"));
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
        try {
            Date checkInDate = new Date(this.mCurrentConfig.getCheckIn().longValue());
            Date checkOutDate = new Date(this.mCurrentConfig.getCheckOut().longValue());
            // The preselected range is passed as a two-item list in the order check-in, check-out.
            ArrayList selectedDates = new ArrayList();
            selectedDates.add(checkInDate);
            selectedDates.add(checkOutDate);
            // The window runs from the prepared start date to 363 days after it; the copy keeps
            // the start Calendar unchanged.
            Calendar prepareCalendarStartDate = HotelDateUtil.prepareCalendarStartDate();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(prepareCalendarStartDate.getTime());
            // The selectable window ends 363 days after the prepared start date.
            calendar.add(Calendar.DAY_OF_YEAR, NORMAL_CHECK_RANGE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("calendar_date_start", prepareCalendarStartDate.getTime());
            bundle.putSerializable("calendar_date_end", calendar.getTime());
            bundle.putSerializable("calendar_range_srart_selected", selectedDates);
            bundle.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.RANGE);
            // A stay is limited to 28 nights, which matches the tip text shown by the calendar.
            bundle.putInt("calendar_range_count", 28);
            bundle.putString("selected_text", "入住");
            bundle.putString("selected_second_text", "退房");
            bundle.putString("calendar_range_count_tips", "酒店最多支持预订28晚");
            bundle.putString("calendar_title", "选择日期");
            bundle.putString("calendar_tip_start", "请选择入住日期");
            bundle.putString("calendar_tip_end", "请选择退房日期");
            bundle.putString("calendar_title_text_or_image", "image");
            bundle.putString("calendar_last_enable_text", "亲，只能选择12个月内的房间");
            HotelDateUtil.mayCalendarShowTopTips(bundle);
            NavHelper.openPageForResult(this.mRootView.getContext(), "hotel_new_calendar", bundle, INTENT_REQUEST_CODE_SELECT_DATE);
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
        }
    }

    /**
     * Reloads only when the city code differs from the config's or the card is currently GONE. For
     * example, passing the same code while the card is visible sends no request.
     */
    @Override
    public void setCity(String cityName, String cityCode, boolean isAbroad) {
        if (!TextUtils.equals(this.mCurrentConfig.getCityCode(), cityCode) || this.mRootView.getVisibility() == View.GONE) {
            loadMiniSearchData(cityName, cityCode, isAbroad);
        }
    }

    public void setClickCallback(IMiniSearchClickCallback iMiniSearchClickCallback) {
        this.mClickCallback = iMiniSearchClickCallback;
    }

    /**
     * A null check-in is ignored. Otherwise both values are stored as given, and checkOut may be
     * null.
     */
    @Override
    public void setDate(Long checkIn, Long checkOut) {
        if (checkIn == null) {
            return;
        }
        this.mCurrentConfig.setCheckInOut(checkIn, checkOut);
        refreshTextViews();
    }

    /**
     * Passing true hides the card at once without notifying the listener. Passing false shows
     * nothing by itself; the card reappears only on a later visible request, such as the next
     * usable server reply.
     */
    public void setForceHideView(boolean forceHide) {
        this.forceHide = forceHide;
        if (forceHide) {
            this.mRootView.setVisibility(View.GONE);
        }
    }

    /**
     * forceHide turns any request into GONE. The listener is told only when the visibility really
     * changes, and before it is applied; INVISIBLE counts as shown, because only GONE reports
     * false.
     */
    void setRootViewVisibility(int visibility) {
        int newVisibility = visibility;
        if (this.forceHide) {
            newVisibility = View.GONE;
        }
        if (newVisibility != this.mRootView.getVisibility()) {
            IVisibilityChangeListener iVisibilityChangeListener = this.mVisibilityChangeListener;
            if (iVisibilityChangeListener != null) {
                iVisibilityChangeListener.onVisibilityChanged(this.mRootView, newVisibility != View.GONE);
            }
        }
        this.mRootView.setVisibility(newVisibility);
    }

    public void setVisibilityChangeListener(IVisibilityChangeListener iVisibilityChangeListener) {
        this.mVisibilityChangeListener = iVisibilityChangeListener;
    }
}
