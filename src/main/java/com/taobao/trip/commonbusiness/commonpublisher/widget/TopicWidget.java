/*
 * Inflates a topic card with a divider, a title, two rounded images in a frame, a link,
 * pound-sign, content and cancel texts, and mask and colon views. initView binds all of them,
 * makes the pound sign bold, rounds the image frame and lowers the widget's elevation. Callers
 * fill and show the parts afterwards through the public fields.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvelix.commonui.roundrect.ZenvelixRoundCornerImageView;
import com.zenvelix.commonui.uikit.ZenvelixFrameLayout;
import com.zenvelix.commonui.uikit.features.RoundFeature;
import com.taobao.trip.commonbusiness.R;

public class TopicWidget extends LinearLayout {
    public View mViewDivider;
    public RelativeLayout mRlTopicContainer;
    public TextView mTvTitle;
    public ZenvelixRoundCornerImageView mIvTopicImgOne;
    public ZenvelixFrameLayout mFlTopicImgLayout;
    public ZenvelixRoundCornerImageView mIvTopicImgTwo;
    public TextView mTvLink;
    public TextView mPound;
    public TextView mContent;
    public TextView mCancel;
    public View mMaskView;
    public View mColonView;

    public TopicWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Because this widget is the attached root, inflate returns it, so each lookup below
        // searches the card's children.
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_topic, this);
        mViewDivider = containerView.findViewById(R.id.view_divider);
        mRlTopicContainer = containerView.findViewById(R.id.rl_topic_container);
        mTvTitle = containerView.findViewById(R.id.tv_title);
        mIvTopicImgOne = containerView.findViewById(R.id.iv_topic_img_one);
        mFlTopicImgLayout = containerView.findViewById(R.id.fl_topic_img_layout);
        mIvTopicImgTwo = containerView.findViewById(R.id.iv_topic_img_two);
        mTvLink = containerView.findViewById(R.id.tv_link);
        // The bold typeface is applied in code right after the lookup, overriding the layout's
        // style for this view. Later setText calls do not reset it.
        mPound = containerView.findViewById(R.id.tv_pound);
        //设置#号的加粗
        mPound.setTypeface(Typeface.DEFAULT_BOLD);
        mContent = containerView.findViewById(R.id.tv_content);
        mCancel = containerView.findViewById(R.id.tv_cancel);
        mMaskView = containerView.findViewById(R.id.mask_view);
        mColonView = containerView.findViewById(R.id.colon_view);
        // This is the same rounding as in CommodityWidget: four equal radius values added as a
        // feature of the image frame. It needs fl_topic_img_layout in the layout, or addFeature
        // throws on null.
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        mFlTopicImgLayout.addFeature(roundFeature);
        setElevation(-100);
    }

    public TopicWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public TopicWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
