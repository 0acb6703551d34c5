/*
 * Binds a name label, a title label and a star rating bar from one inflated layout. Callers set
 * the text and the rating through the public fields once construction finishes.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.ZenvelixRatingBar;

/**
 * Row with a name, a title and a ZenvelixRatingBar. Each constructor runs initView after super, so
 * callers see the fields already bound.
 */
public class CreditHotelScoreWidget extends LinearLayout {
    public TextView mTvName;
    public TextView mTvTitle;
    public ZenvelixRatingBar mFrbRateStar;

    public CreditHotelScoreWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this makes the returned view this widget, so containerView.findViewById
        // searches exactly the children just added. A missing id leaves its field null without any
        // error at this point.
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_credit_hotel_score, this);
        mTvName = containerView.findViewById(R.id.tv_name);
        mTvTitle = containerView.findViewById(R.id.tv_title);
        mFrbRateStar = containerView.findViewById(R.id.frb_rate_star);
        // A negative elevation keeps this row drawn under any sibling whose z is higher.
        setElevation(-100);
    }

    public CreditHotelScoreWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public CreditHotelScoreWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
