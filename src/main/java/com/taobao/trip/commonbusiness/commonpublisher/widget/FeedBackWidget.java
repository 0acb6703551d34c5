/*
 * Inflates a layout with a title and an inner container and exposes both. Callers set the heading
 * and fill the inner LinearLayout after construction.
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

public class FeedBackWidget extends LinearLayout {
    public LinearLayout mContainer;
    public TextView mTitle;

    public FeedBackWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_feedback, this);
        // The container is found by id among the inflated children, so ll_container must exist in
        // this layout or the field stays null.
        mContainer = containerView.findViewById(R.id.ll_container);
        mTitle = containerView.findViewById(R.id.tv_title);
        setElevation(-100);
    }

    public FeedBackWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public FeedBackWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
