/*
 * Inflates a layout holding a divider, a title, a currency label and an editable amount field, and
 * publishes them as fields for the caller to fill and read. Each constructor runs initView once,
 * after super.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;

public class ConsumeWidget extends LinearLayout {
    public View mViewDivider;
    public TextView mTvTitle;
    public EditText mEtConsumeNum;
    public TextView mDollar;

    public ConsumeWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_consume, this);
        mViewDivider = containerView.findViewById(R.id.view_divider);
        mTvTitle = containerView.findViewById(R.id.tv_title);
        mDollar = containerView.findViewById(R.id.tv_dollar);
        // The EditText is only bound here. Reading, filtering or checking the typed amount is left
        // to whoever holds the field.
        mEtConsumeNum = containerView.findViewById(R.id.et_consume_num);
        // This widget gets the same negative elevation as the other widgets in this package, which
        // puts it beneath siblings with a higher z.
        setElevation(-100);
    }

    public ConsumeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ConsumeWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
