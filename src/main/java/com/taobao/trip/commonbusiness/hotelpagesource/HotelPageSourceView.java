/*
 * Renders a hotel-booking card. The card has a title in night or dawn style, check-in and
 * check-out date labels with a night count, a search button, a rotating benefit ticker, a
 * horizontal POI list, a recommended-hotel list and a banner. setData binds the data it is given
 * at once, then, only if that data is non-null, fetches fresh data and rebinds it through the same
 * applyData → bindContent path. Check-in and check-out strings are kept in static fields shared by
 * every instance. The host must forward onActivityResult, onPause and onResume so that date
 * changes and ticker playback work. Rounded corners come from a delegate that is sized in onLayout
 * and applied in draw.
 */
package com.taobao.trip.commonbusiness.hotelpagesource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.guesslike.view.RoundCornerViewDelegate;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.hotelpagesource.bean.HotelSourceData;
import com.taobao.trip.commonbusiness.hotelpagesource.loopview.HotelSourceTextLoopView;
import com.taobao.trip.commonbusiness.hotelpagesource.net.HotelPageSourceNet;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.common.utils.DateUtil;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.global.SDKUtils;

public class HotelPageSourceView extends FrameLayout {
    Context mContext;
    private View mRootView;
    private ZenvelixImageView mNightBackView;
    private ZenvelixImageView mBannerView;
    private TextView mSourceTitleView;
    private TextView mFromDateView;
    private TextView mFromWeekView;
    private TextView mToDateView;
    private TextView mToWeekView;
    private TextView mSourceNumView;
    private View mSearchView;
    private TextView mSearchTitleView;
    private TextView mSearchPoiTitleView;
    private View mSearchTextLine;
    private TextView mSearchDiscountView;
    private ZenvelixImageView mSearchImageView;
    private LinearLayout mSearchSubView;
    private HotelSourceTextLoopView mTipLoopView;
    private RecyclerView mLocationRcView;
    private HotelSourcePoiAdapter mHotelSourcePoiAdapter;
    private View mHotelRecommendView;
    private TextView mHotelRecommendTitleView;
    private TextView mHotelRecommendMoreView;
    private RecyclerView mHotelRcView;
    private HotelSourceRecommendAdapter mHotelSourceRecommendAdapter;
    private RoundCornerViewDelegate mRoundViewDelegate;
    /**
     * Static, so every instance of this view and any other code read and write the same check-in
     * string; the date click listeners read it at click time, so a date picked in the calendar is
     * used when the calendar is reopened.
     */
    public static String mCheckInTime;
    public static String mCheckOutTime;
    /**
     * Request code passed along with the calendar bundle; onActivityResult ignores any result
     * whose request code differs.
     */
    private static final int CALENDAR_CODE = 10086;
    private static final String TAG = HotelPageSourceView.class.getSimpleName();
    /**
     * Latest data handed to applyData; bindContent reads only this field, so it must be set before
     * bindContent runs.
     */
    private HotelSourceData mData;
    /**
     * Chosen in bindContent from titleConfig.crossType; it also decides whether the POI list is
     * shown, so the title must be bound before that list.
     */
    private boolean isDawnScene;

    public HotelPageSourceView(@NonNull Context context) {
        this(context, null);
    }

    public HotelPageSourceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelPageSourceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with attachToRoot set to this view, so the returned view is this
        // FrameLayout and the lookups below search its inflated children.
        mContext = context;
        if (mRoundViewDelegate == null) {
            // The delegate is created before any layout or draw, because onLayout and draw call it
            // without a null check.
            mRoundViewDelegate = new RoundCornerViewDelegate(this, getContext());
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.trip_hotel_banner_source, this);
        setBackGroundColor("#F7F8FA");//设置背景色
        mRootView = view.findViewById(R.id.trip_source_ll_header);
        mNightBackView = view.findViewById(R.id.trip_source_iv_night_bg);
        mBannerView = view.findViewById(R.id.trip_source_banner);
        mSourceTitleView = view.findViewById(R.id.trip_source_header_title);
        mFromDateView = view.findViewById(R.id.trip_source_ll_from_date);
        mFromWeekView = view.findViewById(R.id.trip_source_ll_from_week);
        mToDateView = view.findViewById(R.id.trip_source_ll_to_date);
        mToWeekView = view.findViewById(R.id.trip_source_ll_to_week);
        mSourceNumView = view.findViewById(R.id.trip_source_tv_night_count);
        mSearchView = view.findViewById(R.id.trip_source_ll_search);
        mSearchTitleView = view.findViewById(R.id.trip_source_tv_title);
        mSearchPoiTitleView = view.findViewById(R.id.trip_source_tv_poi_title);
        mSearchTextLine = view.findViewById(R.id.trip_source_tv_text_line);
        mSearchDiscountView = view.findViewById(R.id.trip_source_tv_discount);
        mSearchImageView = view.findViewById(R.id.trip_source_iv_bg);
        mSearchSubView = view.findViewById(R.id.trip_source_ll_content);
        mTipLoopView = view.findViewById(R.id.trip_source_text_loop_view);
        mLocationRcView = view.findViewById(R.id.trip_source_rc_location);
        mHotelSourcePoiAdapter = new HotelSourcePoiAdapter(mContext);
        // Both lists scroll horizontally and are not reversed; each adapter is created once here
        // and reused, and bindContent only refreshes its data.
        mLocationRcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mLocationRcView.setAdapter(mHotelSourcePoiAdapter);

        mHotelRecommendView = view.findViewById(R.id.trip_source_ll_recommend);
        mHotelRecommendTitleView = view.findViewById(R.id.trip_source_recommend_title);
        mHotelRecommendMoreView = view.findViewById(R.id.trip_source_recommend_more);
        mHotelRcView = view.findViewById(R.id.trip_source_rc_recommend);
        mHotelSourceRecommendAdapter = new HotelSourceRecommendAdapter(mContext);
        mHotelRcView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mHotelRcView.setAdapter(mHotelSourceRecommendAdapter);
    }

    public void setBackGroundColor(String color) {
        // Expects a color string such as "#F7F8FA", which ColorUtils parses into the ARGB int that
        // View.setBackgroundColor needs.
        setBackgroundColor(ColorUtils.parseColor(color));
    }

    /**
     * The radius is given in dp and converted to pixels, so 8 on a screen with density 2 becomes
     * 16 px.
     */
    public void setRectRadius(float radius) {
        if (null != mRoundViewDelegate) {
            mRoundViewDelegate.setRectRadius(UIUtils.dip2px(getContext(), radius));
        }
    }

    public void setData(String pageSpm, HotelSourceBizType bizType, HotelSourceData hotelSourceData) {
        setData(pageSpm, bizType, null, null, hotelSourceData);
    }

    public void setData(String pageSpm, HotelSourceBizType bizType, JSONObject jsonParams, HotelSourceData hotelSourceData) {
        setData(pageSpm, bizType, null, jsonParams, hotelSourceData);
    }

    /**
     * Binds the given data at once so the card can show before the request returns. When that data
     * is null, applyData hides the view and no request is made. Otherwise a failed request hides
     * the card, and a finished one replaces the data with the response's data and rebinds it.
     */
    public void setData(String pageSpm, HotelSourceBizType bizType, String bizExt, JSONObject jsonParams, HotelSourceData hotelSourceData) {
        HomeSourceTrackUtils.setSpmB(pageSpm);
        applyData(hotelSourceData);
        if (hotelSourceData != null) {
            HotelPageSourceNet.getHotelPageSource(pageSpm, bizType, bizExt, jsonParams, new FusionCallBack() {
                @Override
                public void onFailed(FusionMessage message) {
                    super.onFailed(message);
                    setVisibility(GONE);
                }

                @Override
                public void onFinish(FusionMessage message) {
                    super.onFinish(message);
                    HotelPageSourceNet.HotelPageSourceData responseData = ((HotelPageSourceNet.Response) message.getResponseData()).getData();
                    // A null result here reaches applyData, which then hides the card.
                    applyData(responseData.getHotelPageSourceData());
                }
            });
        }
    }

    /**
     * Sets visibility from whether the data is null, then binds. Any Throwable thrown while
     * binding is caught and only its message is passed to UniApi.c().e. mData is assigned and the
     * view made visible before binding starts, so a failure part way leaves a partly bound card
     * still showing.
     */
    final void applyData(HotelSourceData sourceData) {
        try {
            mData = sourceData;
            if (mData != null) {
                setVisibility(VISIBLE);
                bindContent();
            } else {
                setVisibility(GONE);
            }
        } catch (Throwable e) {
            UniApi.c().e(TAG, e.getMessage());
        }

    }

    /**
     * Fills every section from mData in a fixed order: title, tracking, dates and search,
     * benefits, POI list, recommended hotels, banner. When titleConfig is null the method returns
     * before anything is bound, so the views keep whatever they showed before.
     */
    private void bindContent() {

        if (mData == null) {
            return;
        }
        HotelSourceData.TitleConfigBean titleConfigBean = mData.titleConfig;
        if (titleConfigBean == null) {
            return;
        }
        // The night style uses a fixed background image and a plain white title. Any other
        // crossType value, including null, selects the dawn style.
        if (TextUtils.equals(titleConfigBean.crossType, "nightOrMorning")) {
            isDawnScene = false;
            mNightBackView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01m3RrZn1TUNSPqVSHW_!!6000000002385-2-tps-826-344.png");
            mNightBackView.setVisibility(VISIBLE);
            mSourceTitleView.setText(titleConfigBean.crossTitle);
            mSourceTitleView.setTextColor(Color.WHITE);
        } else {
            isDawnScene = true;
            mNightBackView.setVisibility(GONE);
            mSourceTitleView.setTextColor(ColorUtils.parseColor("#0F131A"));
            // Builds the dawn title from up to four parts, skipping empty ones; tips is followed
            // by a full-width comma. With tips "A", preValue "B" (highlighted), value "C" and no
            // sufValue, the result is "A，BC" with only B in orange.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(titleConfigBean.tips)) {
                builder.append(titleConfigBean.tips);
                builder.append("，");
            }
            if (!TextUtils.isEmpty(titleConfigBean.preValue)) {
                if (titleConfigBean.preHighlight) {
                    builder.append(titleConfigBean.preValue, new ForegroundColorSpan(ColorUtils.parseColor("#FF7400")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.append(titleConfigBean.preValue);
                }
            }
            if (!TextUtils.isEmpty(titleConfigBean.value)) {
                if (titleConfigBean.highlight) {
                    builder.append(titleConfigBean.value, new ForegroundColorSpan(ColorUtils.parseColor("#FF7400")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.append(titleConfigBean.value);
                }
            }
            if (!TextUtils.isEmpty(titleConfigBean.sufValue)) {
                if (titleConfigBean.sufHighlight) {
                    builder.append(titleConfigBean.sufValue, new ForegroundColorSpan(ColorUtils.parseColor("#FF7400")), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.append(titleConfigBean.sufValue);
                }
            }
            mSourceTitleView.setText(builder);
        }
        // Reports the scene chosen above to the tracking helper before any exposure events are
        // sent below.
        HomeSourceTrackUtils.isDawnScene(isDawnScene);//设置探针
        HotelSourceData.HotelConfigBean hotelConfigBean = mData.hotelConfig;
        if (hotelConfigBean != null) {
            HashMap<String, String> trackMap = new HashMap<>();
            trackMap.put("trackInfo", hotelConfigBean.trackInfo);
            HomeSourceTrackUtils.setTrackMap(trackMap);
        }
        if (mData != null) {
            final HotelSourceData.SearchConfigBean searchConfigBean = mData.searchConfig;
            if (searchConfigBean != null) {
                HomeSourceTrackUtils.datePickerExposure(mFromDateView, null);
                // The server's check-in and check-out overwrite any dates the user picked earlier,
                // in every instance, because the fields are static.
                mCheckInTime = searchConfigBean.crossCheckIn;
                mCheckOutTime = searchConfigBean.crossCheckOut;
                // Labels are derived from the server strings. The same helpers are used again in
                // onActivityResult with the calendar's result strings.
                mFromDateView.setText(HotelSourceUtils.getDateMD(searchConfigBean.crossCheckIn));
                mFromWeekView.setText(HotelSourceUtils.getWeekday(searchConfigBean.crossCheckIn));
                mToDateView.setText(HotelSourceUtils.getDateMD(searchConfigBean.crossCheckOut));
                mToWeekView.setText(HotelSourceUtils.getWeekday(searchConfigBean.crossCheckOut));
                // Both date labels open the calendar through the same call, with a bundle built
                // from the current static dates and CALENDAR_CODE as the request code.
                mFromDateView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeSourceTrackUtils.datePickerClickProps(v, null);
                        UniApi.e().p(mContext, "common_zenvelix_calendar", obtainCalenderBundle(mCheckInTime, mCheckOutTime), CALENDAR_CODE);
                    }
                });
                mToDateView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeSourceTrackUtils.datePickerClickProps(v, null);
                        UniApi.e().p(mContext, "common_zenvelix_calendar", obtainCalenderBundle(mCheckInTime, mCheckOutTime), CALENDAR_CODE);
                    }
                });
                // Check-out is passed first, then check-in. When the helper returns an empty
                // string, the night-count label keeps its previous text instead of being cleared.
                String gapCount = HotelSourceUtils.getGapCount(searchConfigBean.crossCheckOut, searchConfigBean.crossCheckIn);
                if (!TextUtils.isEmpty(gapCount))
                    mSourceNumView.setText("共" + gapCount + "晚");

                HomeSourceTrackUtils.searchReserveHotelExposure(mSearchView, null);
                // A positive text value shows the discount image, the divider line and the number;
                // zero or below uses the plain image and hides the line.
                if (searchConfigBean.text > 0) {
                    mSearchImageView.setImageUrl("https://gw.alicdn.com/imgextra/i2/O1CN01pv5vPs1s7LuL6CHXC_!!6000000005719-2-tps-630-87.png");
                    mSearchTextLine.setVisibility(VISIBLE);
                    mSearchDiscountView.setText(String.valueOf(searchConfigBean.text));
                } else {
                    mSearchImageView.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01Z6sOp71rqPGdFuXSa_!!6000000005682-2-tps-602-80.png");
                    mSearchTextLine.setVisibility(GONE);
                }
                // A new 43 dp high LayoutParams is made on each bind, so margins from an earlier
                // bind do not carry over.
                FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dip2px(43.0f));
                if (TextUtils.isEmpty(searchConfigBean.crossPoiName)) {
                    mSearchPoiTitleView.setVisibility(GONE);
                    mSearchTitleView.setText("预订酒店");
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    // The 40 dp right margin is applied only when a POI name and a positive
                    // discount are both present; every other case uses zero margins.
                    if (searchConfigBean.text > 0) {
                        layoutParams.setMargins(0, 0, UIUtils.dip2px(40.0f), 0);
                    } else {
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                    mSearchPoiTitleView.setText(searchConfigBean.crossPoiName);
                    mSearchPoiTitleView.setVisibility(VISIBLE);
                    mSearchTitleView.setText("附近酒店");
                }
                mSearchSubView.setLayoutParams(layoutParams);
                // searchConfigBean is final and captured here, so a click opens the searchUrl from
                // the most recent bind.
                mSearchView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeSourceTrackUtils.searchReserveHotelClickProps(v, null);
                        HotelSourceUtils.gotoUrlWithDate(mContext, searchConfigBean.searchUrl);
                    }
                });
            }
        }
        HotelSourceData.BenefitConfigBean benefitConfigBean = null;
        if (mData != null) {
            benefitConfigBean = mData.benefitConfig;
        }
        if (benefitConfigBean != null) {
            // When benefitConfig is null the ticker keeps its earlier items; no call clears it.
            mTipLoopView.setData(benefitConfigBean.items);
        }
        if (mData != null) {
            // The POI list appears only in the dawn scene and only with a non-null businessList;
            // the night scene always hides it.
            if (mData.businessList != null && isDawnScene) {
                mLocationRcView.setVisibility(VISIBLE);
                mHotelSourcePoiAdapter.setData(mData.businessList);
                mHotelSourcePoiAdapter.notifyDataSetChanged();
            } else {
                mLocationRcView.setVisibility(GONE);
            }
        }
        if (mData != null) {
            HotelSourceData.HotelConfigBean recommendConfigBean = mData.hotelConfig;
            // Recommendations need show equal to "1" and at least one hotel. The title row needs
            // title equal to "1" and a non-empty titleValue.
            if (recommendConfigBean != null && TextUtils.equals("1", recommendConfigBean.show)) {
                List<HotelSourceData.HotelConfigBean.HotelsBean> hotels = recommendConfigBean.hotels;
                if (hotels != null && hotels.size() > 0) {
                    mHotelRecommendView.setVisibility(VISIBLE);
                    mHotelSourceRecommendAdapter.setData(hotels, recommendConfigBean.jumpType);
                    mHotelSourceRecommendAdapter.notifyDataSetChanged();
                    if (TextUtils.equals("1", recommendConfigBean.title) && !TextUtils.isEmpty(recommendConfigBean.titleValue)) {
                        mHotelRecommendTitleView.setVisibility(VISIBLE);
                        mHotelRecommendTitleView.setText(recommendConfigBean.titleValue);
                    } else {
                        mHotelRecommendTitleView.setVisibility(GONE);
                    }
                    HomeSourceTrackUtils.hotelMoreExposure(mHotelRecommendMoreView, null);
                    // The listener captures this bind's config, so "more" opens the linkUrl from
                    // the latest data.
                    mHotelRecommendMoreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeSourceTrackUtils.hotelMoreClickProps(v, null);
                            HotelSourceUtils.gotoUrlWithDate(mContext, recommendConfigBean.linkUrl);
                        }
                    });
                }
            } else {
                mHotelRecommendView.setVisibility(GONE);
            }
        }
        if (mData != null) {
            final HotelSourceData.BannerConfigBean bannerConfigBean = mData.bannerConfig;
            // Exposure is reported whenever show is "1", even before checking imgUrl. An empty
            // imgUrl leaves the banner's current visibility unchanged.
            if (bannerConfigBean != null && TextUtils.equals("1", bannerConfigBean.show)) {
                HomeSourceTrackUtils.bannerExposure(mBannerView, null);
                if (!TextUtils.isEmpty(bannerConfigBean.imgUrl)) {
                    mBannerView.setVisibility(VISIBLE);
                    mBannerView.setImageUrl(bannerConfigBean.imgUrl);

                    mBannerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HomeSourceTrackUtils.bannerClickProps(v, null);
                            // The jump URL is passed in a Bundle under "url" along with the page
                            // route.
                            Bundle bundle = new Bundle();
                            bundle.putString("url", bannerConfigBean.jumpUrl);
                            UniApi.e().a(mContext, "page://act_webview", bundle);
                        }
                    });
                }
            } else {
                mBannerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        mRoundViewDelegate.drawCanvasLayer(canvas);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Both strings are parsed as "yyyy-MM-dd" and sent as the preselected range. The selectable
     * window starts one day before the server-corrected current time and ends 365 days after that
     * start. For corrected day D, the range runs from D-1 to D+364. Ranges are capped at 60
     * nights, with a matching tip text.
     */
    public Bundle obtainCalenderBundle(String checkInTime, String checkOutTime) {
        Date startTime = DateUtil.parseDate(checkInTime, "yyyy-MM-dd");
        Date endTime = DateUtil.parseDate(checkOutTime, "yyyy-MM-dd");
        ArrayList<Date> chooseTime = new ArrayList<>();
        chooseTime.add(startTime);
        chooseTime.add(endTime);
        Calendar calendarMin = Calendar.getInstance();/*设置可选范围*/
        calendarMin.setTimeInMillis(SDKUtils.getCorrectionTimeMillis());
        calendarMin.add(Calendar.DATE, -1);
        Calendar calendarMax = Calendar.getInstance();
        calendarMax.setTime(calendarMin.getTime());//设置最大可选为一年后
        calendarMax.add(Calendar.DAY_OF_YEAR, 365);

        Bundle bundle = new Bundle();
        bundle.putSerializable("calendar_date_start", calendarMin.getTime());
        bundle.putSerializable("calendar_date_end", calendarMax.getTime());
        bundle.putSerializable("calendar_range_srart_selected", chooseTime);
        bundle.putSerializable("calendar_mode", CalendarPickerView.SelectionMode.RANGE);
        bundle.putInt("calendar_range_count", 60);
        bundle.putString("selected_text", "入住");
        bundle.putString("selected_second_text", "离店");
        bundle.putString("calendar_range_count_tips", "入住离店间夜数大于60晚");
        bundle.putString("calendar_title", "选择日期");
        bundle.putString("calendar_tip_start", "请选择入住日期");
        bundle.putString("calendar_tip_end", "请选择离店日期");
        bundle.putString("calendar_title_text_or_image", "image");
        bundle.putString("calendar_last_enable_text", "亲，只能选择12个月内的房间");
        return bundle;
    }

    /**
     * This is a View, so it gets no result callback on its own; the hosting screen must pass
     * results through. resultCode is not checked: any non-null Intent carrying this request code
     * replaces both static dates, even with null extras.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == CALENDAR_CODE) {
            if (data != null) {
                mCheckInTime = data.getStringExtra("calendar_range_first");
                mCheckOutTime = data.getStringExtra("calendar_range_second");
                // The date and weekday labels are refreshed here, and the night count is
                // recomputed when the result is non-empty.
                mFromDateView.setText(HotelSourceUtils.getDateMD(mCheckInTime));
                mFromWeekView.setText(HotelSourceUtils.getWeekday(mCheckInTime));
                mToDateView.setText(HotelSourceUtils.getDateMD(mCheckOutTime));
                mToWeekView.setText(HotelSourceUtils.getWeekday(mCheckOutTime));
                String gapCount = HotelSourceUtils.getGapCount(mCheckOutTime, mCheckInTime);
                if (!TextUtils.isEmpty(gapCount))
                    mSourceNumView.setText("共" + gapCount + "晚");
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass sends the current size and padding to the delegate, so the rounded area
        // follows size changes before the next draw.
        int w = getWidth();
        int h = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        mRoundViewDelegate.setRoundRectArea(paddingLeft, paddingRight, paddingTop, paddingBottom, w, h);
    }

    /**
     * The host calls this when its page pauses; the ticker is marked not resumed and stopped so
     * that it does not keep cycling offscreen.
     */
    public void onPause() {
        if (mTipLoopView != null) {
            mTipLoopView.setPageResume(false);
            mTipLoopView.stop();
        }
    }

    /**
     * Counterpart of onPause: marks the page resumed and restarts the ticker with whatever items
     * were last bound.
     */
    public void onResume() {
        if (mTipLoopView != null) {
            mTipLoopView.setPageResume(true);
            mTipLoopView.start();
        }
    }
}
