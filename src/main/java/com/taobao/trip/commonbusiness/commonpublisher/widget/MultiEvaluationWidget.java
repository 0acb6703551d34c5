/*
 * Inflates a layout with a single LinearLayout container and exposes it, so callers can add their
 * own rows to it. Each constructor runs initView once, after super.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;

public class MultiEvaluationWidget extends LinearLayout {
    public LinearLayout mContainer;

    public MultiEvaluationWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_multi_evaluation, this);
        // If ll_container is missing from the layout, the field stays null and later use throws,
        // so this id must match the XML.
        mContainer = containerView.findViewById(R.id.ll_container);
        setElevation(-100);
    }

    public MultiEvaluationWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MultiEvaluationWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
