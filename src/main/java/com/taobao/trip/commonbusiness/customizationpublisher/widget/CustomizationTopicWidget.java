/*
 * Inflates a topic card into itself and stores its divider, container, title, link, content,
 * cancel, tag and icon views in public fields, then lowers its elevation. It sets no text,
 * listeners or visibility, so how the card looks and reacts depends on the code that uses those
 * fields.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.uikit.features.RoundFeature;

public class CustomizationTopicWidget  extends LinearLayout {
    //定义控件
    public TextView mTvLink;
    public TextView mTvTitle;
    public RelativeLayout mRlTopicContainer;
    public View mViewDivider;
    public ZenvelixRoundCornerImageView mIvIcon;
    public TextView mContent;
    public TextView mCancel;
    public FrameLayout mFlTopicTag;


    private void initView(Context context) {
        // Inflating with this as the root attaches the views and returns this. Lookups through
        // inflate or directly on this therefore find the same views.
        View inflate = LayoutInflater.from(context).inflate(R.layout.customization_topic_widget, this);
        //实例化控件
        mViewDivider = inflate.findViewById(R.id.vV_divider);
        mRlTopicContainer = inflate.findViewById(R.id.rlTopic_Container);
        mTvTitle = inflate.findViewById(R.id.tvTitle);
        mTvLink = inflate.findViewById(R.id.tvLink);
        // mContent is bound to the topic-title id, not to tvTitle, so mContent and mTvTitle are
        // two separate views.
        mContent = inflate.findViewById(R.id.customization_topic_title);
        mCancel = inflate.findViewById(R.id.customization_topic_cancel);
        mFlTopicTag = inflate.findViewById(R.id.flTopicTag);

        // This lookup runs directly on this, which searches the same tree as inflate.
        mIvIcon = findViewById(R.id.topic_iv_icon);
        final RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1f,0.1f,0.1f,0.1f);
        // A negative elevation places this card beneath any overlapping siblings that sit at zero
        // Z.
        setElevation(-100.0F);









    }

    /**
     * Each constructor runs initView after super, so every way of creating the card binds the same
     * fields.
     */
    public CustomizationTopicWidget(Context context) {
        super(context);
        initView(context);
    }

    public CustomizationTopicWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomizationTopicWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
