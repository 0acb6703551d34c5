/*
 * Binds a title and a location text inside a container, along with a divider, all from one
 * inflated layout into public fields.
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

public class LocationWidget extends LinearLayout {
    public View mViewDivider;
    public LinearLayout mLlLocationContainer;
    public TextView mTvTitle;
    public TextView mTvLocation;

    public LocationWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The return value is ignored. Inflating with this as root attaches the children here, so
        // the widget's own findViewById calls below find them, just as the containerView lookups
        // in the sibling widgets do.
        LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_location, this);
        mViewDivider = findViewById(R.id.view_divider);
        mLlLocationContainer = findViewById(R.id.ll_location_container);
        mTvTitle = findViewById(R.id.tv_title);
        mTvLocation = findViewById(R.id.tv_location);
        // A negative elevation keeps this widget under siblings with a higher z.
        setElevation(-100);
    }

    public LocationWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public LocationWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
