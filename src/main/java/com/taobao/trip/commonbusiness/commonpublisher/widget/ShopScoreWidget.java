/*
 * Pairs a name label with an item container from an inflated layout. The container starts with
 * whatever the layout defines, and callers fill it through the public field.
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

public class ShopScoreWidget extends LinearLayout {

    public TextView mTvName;

    public LinearLayout mLlItemContainer;

    public ShopScoreWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With this as root, the layout is attached here and this widget is returned, so the
        // lookups below search only those children.
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_shop_score, this);
        mTvName = containerView.findViewById(R.id.tv_name);
        mLlItemContainer = containerView.findViewById(R.id.ll_item_container);
        // A negative elevation draws this widget under siblings with a higher z.
        setElevation(-100);
    }

    public ShopScoreWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShopScoreWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
