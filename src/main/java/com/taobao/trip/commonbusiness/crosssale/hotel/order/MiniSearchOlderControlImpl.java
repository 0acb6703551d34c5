/*
 * A mini search control that binds five extra views from the bar layout and makes a tap on the
 * content layout open date selection. Its resizeUI override sets fixed heights, margins, paddings
 * and text sizes on inherited and own views. Every size goes through ap2px before it is applied as
 * pixels.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel.order;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.crosssale.hotel.MiniSearchControlImpl;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class MiniSearchOlderControlImpl extends MiniSearchControlImpl{

    private IconFontTextView mCityLocationView;
    private IconFontTextView mDateArrowView;
    private View mSplitLineView;
    private TextView mCheckInTipsView;
    private TextView mCheckOutTipsView;

    @Override
    public void initView(View view) {
        // The subclass views are looked up before super.initView runs, so they are already set if
        // the base initialization calls overridden methods such as resizeUI.
        mCityLocationView = view.findViewById(R.id.tv_city_location_icon);
        mDateArrowView = view.findViewById(R.id.tv_mini_search_date_arrow);
        mSplitLineView = view.findViewById(R.id.v_mini_search_split_line);
        mCheckInTipsView = view.findViewById(R.id.tv_mini_search_check_in_tips);
        mCheckOutTipsView = view.findViewById(R.id.tv_mini_search_check_out_tips);

        super.initView(view);

        // Set after super.initView, so it replaces any click listener that call may have placed on
        // mContentLayout.
        mContentLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                selectDate(view);
            }
        });
    }

    @Override
    protected void resizeUI() {
        // Each LayoutParams object is changed in place, which needs the views to already have
        // params from inflation.
        mSplitLineView.getLayoutParams().height = ap2px(0.5f);

        // The cast assumes the parent supplies MarginLayoutParams; params without margins would
        // throw ClassCastException here and in the casts below.
        ViewGroup.MarginLayoutParams splitLineParams = (ViewGroup.MarginLayoutParams)mSplitLineView.getLayoutParams();
        splitLineParams.bottomMargin = ap2px(13f);
        splitLineParams.topMargin = ap2px(11f);

        mCityLayout.getLayoutParams().height = ap2px(24f);
        mCityLayout.setPadding(ap2px(10f), 0, ap2px(10f), 0);
        // COMPLEX_UNIT_PX makes setTextSize take the ap2px result as raw pixels, so the system
        // font scale is not applied on top.
        mCityTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(13f));
        mCityLocationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10f));

        ViewGroup.MarginLayoutParams cityTextParams = (ViewGroup.MarginLayoutParams)mCityTextView.getLayoutParams();
        cityTextParams.leftMargin = ap2px(4f);
        cityTextParams.rightMargin = ap2px(4f);

        mArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10f));

        mRightBottomLayout.getLayoutParams().height = ap2px(30f);

        ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams)mRightBottomLayout.getLayoutParams();
        bottomParams.rightMargin = ap2px(24f);

        ViewGroup.MarginLayoutParams checkInLiteParams = (ViewGroup.MarginLayoutParams)mCheckInLayout.getLayoutParams();
        checkInLiteParams.topMargin = ap2px(2f);
        //checkin
        mCheckInTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12f));
        mCheckInTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15f));
        mTagTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(10f));

        ViewGroup.MarginLayoutParams dayNumLiteParams = (ViewGroup.MarginLayoutParams)mDayNumLayout.getLayoutParams();
        dayNumLiteParams.bottomMargin = ap2px(1f);
        dayNumLiteParams.topMargin = ap2px(3f);
        dayNumLiteParams.leftMargin = ap2px(6f);
        dayNumLiteParams.rightMargin = ap2px(6f);

        //dayNum
        mDayNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12f));
        // The fractional 8.5 passes through ap2px to become the int pixel value that setPadding
        // takes.
        mDayNumTextView.setPadding(ap2px(8.5f), 0, ap2px(8.5f), 0);

        ViewGroup.MarginLayoutParams checkOutLiteParams = (ViewGroup.MarginLayoutParams)mCheckOutLayout.getLayoutParams();
        checkOutLiteParams.topMargin = ap2px(2f);

        //checkout
        mCheckOutTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(12f));
        mCheckOutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(15f));
        mDateArrowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(20f));

        //link
        mLinkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ap2px(16f));
    }
}
