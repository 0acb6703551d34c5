/*
 * Inflates a single-text layout into this LinearLayout and keeps the TextView in a public field,
 * for callers to set guide text on. Each of the three constructors calls initView right after
 * super, so the field is ready when construction returns.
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

/**
 * 只有一个textview
 */
public class GuideTextWidget extends LinearLayout {
    public TextView mTvGuideText;

    public GuideTextWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(R.layout.
                publish_self_dynamic_widget_guide_text, this);
        mTvGuideText = containerView.findViewById(R.id.tv_guide_text);
        // A negative elevation draws this widget beneath siblings with a higher z.
        setElevation(-100);
    }

    public GuideTextWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuideTextWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
