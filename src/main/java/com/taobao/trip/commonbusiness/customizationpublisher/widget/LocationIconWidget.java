/*
 * Inflates a location row into itself, binds its divider, container, title, location text, icon
 * and tag into public fields, and starts with the tag hidden. The callers fill in the text and
 * icon and may show the tag later.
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

public class LocationIconWidget extends LinearLayout {
    public TextView mTvTitle;
    public TextView mTvLocation;
    public View mViewDivider;
    public ZenvelixRoundCornerImageView mIvIcon;
    public RelativeLayout mLlLocationContainer;
    public LinearLayout mLocation_tag;



    private void initView(Context context) {
        // Inflation attaches the layout to this, which is why the lookups below can call
        // findViewById directly.
        LayoutInflater.from(context).inflate(R.layout.link_location_icon_widget,this);
        mViewDivider = findViewById(R.id.vV_divider);
        mLlLocationContainer = findViewById(R.id.llLocation_Container);
        mTvTitle = findViewById(R.id.tvTitle);
        mTvLocation = findViewById(R.id.tvLocation);
        mIvIcon = findViewById(R.id.ivIcon);

        mLocation_tag = findViewById(R.id.location_tag);
        // GONE, rather than INVISIBLE, means the tag takes no space in the row until it is made
        // visible.
        mLocation_tag.setVisibility(GONE);

        // A negative elevation draws this row beneath overlapping siblings that sit at zero Z.
        setElevation(-100.0F);
    }

    /**
     * Each constructor runs initView after super, so the tag starts hidden in every case.
     */
    public LocationIconWidget(Context context) {
        super(context);
        initView(context);
    }

    public LocationIconWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocationIconWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }







}
