/*
 * Gathers a title, a divider, an auto tag view and an expand-arrow icon from one inflated layout
 * into public fields. Callers fill the tag view and wire up the arrow after the widget is built.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.tagview.FilggyAutoTagView;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

public class LabelsWidget extends LinearLayout {
    public FilggyAutoTagView mFatvTagView;
    public View mViewDivider;
    public IconFontTextView mIftvExpandArrow;
    public TextView mTvTitle;

    public LabelsWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_labels, this);
        mViewDivider = containerView.findViewById(R.id.view_divider);
        mTvTitle = containerView.findViewById(R.id.tv_title);
        // The tag view is only bound here. No tags, listeners or expand state are set, so it shows
        // whatever the layout defines until a caller fills it.
        mFatvTagView = containerView.findViewById(R.id.fatv_tag_view);
        mIftvExpandArrow = containerView.findViewById(R.id.iftv_expand_arrow);
        // As in the sibling widgets, a negative elevation draws this widget below views with a
        // higher z.
        setElevation(-100);
    }

    public LabelsWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public LabelsWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
