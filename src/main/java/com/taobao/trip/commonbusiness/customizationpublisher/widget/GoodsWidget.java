/*
 * Inflates a linked-goods row into itself, stores its divider, container, title, link, colon,
 * mask, icon, placeholder and two product images in public fields, and rounds the frame that holds
 * the images. It sets no content, so the holder of the fields decides which image, text,
 * placeholder or mask is shown.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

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

public class GoodsWidget extends LinearLayout {
    public TextView mTvLink;
    public TextView mTvPlaceholder;
    public TextView mTvTitle;
    public View mViewDivider;
    public RelativeLayout mRlCommodityContainer;
    public ZenvelixRoundCornerImageView mIvCommodityImgOne;
    public ZenvelixRoundCornerImageView mIvCommodityImgTwo;
    public ZenvelixFrameLayout mFlCommodityImgLayout;
    public View mMaskView;
    public View mColonView;
    public ZenvelixRoundCornerImageView mIvIcon;



    private void initView(Context context) {
        // Inflating with this as the root returns this, so inflate and this reach the same views.
        View inflate = LayoutInflater.from(context).inflate(R.layout.link_goods_widget, this);
        mViewDivider = inflate.findViewById(R.id.vV_divider);
        mRlCommodityContainer = inflate.findViewById(R.id.rlCommodity_Container);

        mTvTitle = inflate.findViewById(R.id.tvTitle);
        mIvCommodityImgOne = inflate.findViewById(R.id.ivCommodityImgOne);
        mFlCommodityImgLayout = inflate.findViewById(R.id.flCommodityImgLayout);
        mIvCommodityImgTwo = inflate.findViewById(R.id.ivCommodityImgTwo);
        mTvLink = inflate.findViewById(R.id.tvLink);
        mMaskView = inflate.findViewById(R.id.mask);
        mColonView = inflate.findViewById(R.id.tvToColon);

        // These two views are looked up on this rather than through inflate. Both search the same
        // view tree.
        mIvIcon = findViewById(R.id.link_goods_iv_icon);
        mTvPlaceholder = findViewById(R.id.link_goods_tv_placeholder);
        // Uses an equal radius of 0.1f on all four corners. addFeature attaches it to the frame
        // that contains both product image views.
        RoundFeature roundFeature = new RoundFeature();
        roundFeature.setRadius(0.1f,0.1f,0.1f,0.1f);
        mFlCommodityImgLayout.addFeature(roundFeature);


        // A negative elevation draws this row beneath overlapping siblings that sit at zero Z.
        setElevation(-100.0F);



    }

    /**
     * Each constructor calls initView after super, so the fields and the rounded frame are set up
     * however the widget is created.
     */
    public GoodsWidget(Context context) {
        super(context);
        initView(context);
    }

    public GoodsWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoodsWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }




}
