/*
 * Inflates a commodity card into itself and binds its divider, container, title, two rounded image
 * views, the frame holding them, a link text, a mask view and a colon view to public fields. It
 * then rounds the image frame and lowers the widget's elevation. Callers fill, show or hide these
 * fields after construction. All three constructors share initView, so every field is set before a
 * constructor returns.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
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

public class CommodityWidget extends LinearLayout {
    public View mViewDivider;
    public RelativeLayout mRlCommodityContainer;
    public TextView mTvTitle;
    public ZenvelixRoundCornerImageView mIvCommodityImgOne;
    public ZenvelixFrameLayout mFlCommodityImgLayout;
    public ZenvelixRoundCornerImageView mIvCommodityImgTwo;
    public TextView mTvLink;
    public View mMaskView;
    public View mColonView;

    public CommodityWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // With this as root, inflate attaches the layout here and returns this widget, so lookups
        // on containerView search only the children just added.
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_commodity, this);
        mViewDivider = containerView.findViewById(R.id.view_divider);
        mRlCommodityContainer = containerView.findViewById(R.id.rl_commodity_container);
        mTvTitle = containerView.findViewById(R.id.tv_title);
        mIvCommodityImgOne = containerView.findViewById(R.id.iv_commodity_img_one);
        mFlCommodityImgLayout = containerView.findViewById(R.id.fl_commodity_img_layout);
        mIvCommodityImgTwo = containerView.findViewById(R.id.iv_commodity_img_two);
        mTvLink = containerView.findViewById(R.id.tv_link);
        mMaskView = containerView.findViewById(R.id.mask_view);
        mColonView = containerView.findViewById(R.id.colon_view);
        // The round feature is added after the frame lookup. If the layout lacks
        // fl_commodity_img_layout, that lookup yields null and addFeature throws, so that id must
        // stay in the layout.
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1f, 0.1f, 0.1f, 0.1f);
        mFlCommodityImgLayout.addFeature(roundFeature);
        // A negative elevation draws this widget below any sibling with a higher z.
        setElevation(-100);
    }

    public CommodityWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public CommodityWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }
}
