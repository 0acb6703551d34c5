/*
 * Inflates the editor area: a CanSmoothEditBox, a character counter with current and maximum
 * values, and a topic section whose RecyclerView lays topics out in one horizontal row. initView
 * binds every piece, sets the topic heading and installs the layout manager, so an adapter can be
 * attached as soon as construction ends.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonpublisher.view.CanSmoothEditBox;

/**
 * 输入框
 */
public class EditBoxWidget extends LinearLayout {
    public CanSmoothEditBox mEtEditBox;
    public RecyclerView mRvTopicView;
    public LinearLayout mTopicContainer;
    public LinearLayout mLimitCountll;
    public TextView mLimitCount;
    public TextView mLimitMaxCount;
    public TextView mTvTopicTitle;

    public EditBoxWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(R.layout.
                publish_self_dynamic_widget_edit_box, this);
        mEtEditBox = containerView.findViewById(R.id.et_edit_box);
        mLimitCountll = containerView.findViewById(R.id.ll_limit_count);
        mLimitCount = containerView.findViewById(R.id.tv_limit_count);
        mLimitMaxCount = containerView.findViewById(R.id.tv_limit_max_count);
        mRvTopicView = containerView.findViewById(R.id.rv_edit_topic);
        mTvTopicTitle = containerView.findViewById(R.id.tv_topic_title);
        mTopicContainer = containerView.findViewById(R.id.ll_topic_container);
        // The heading text, the Chinese word for topic, is set in code and replaces any text the
        // layout gave it. This line throws if tv_topic_title is missing from the layout.
        mTvTopicTitle.setText("话题");
        // The layout is horizontal and not reversed, so the first topic sits at the start edge and
        // the rest scroll sideways. Without a layout manager the RecyclerView would not lay out
        // any items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRvTopicView.setLayoutManager(layoutManager);
        setElevation(-100);
    }

    public EditBoxWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditBoxWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
