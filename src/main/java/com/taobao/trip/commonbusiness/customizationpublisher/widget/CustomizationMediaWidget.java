/*
 * Inflates a media area into itself, pads its inner container, and sets up a three-column grid
 * RecyclerView with a custom move-animation time. The adapter and data are left to whoever holds
 * the public fields.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.utils.UIDataTools;

public class CustomizationMediaWidget extends LinearLayout {
    public RecyclerView mDgvMedia;
    public LinearLayout llPublishMedia;



    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.customization_media, this);

        // Inflating with this as the root returns this, so this.findViewById and
        // inflate.findViewById search the same views.
        llPublishMedia = this.findViewById(R.id.ll_publish_media);
        int paddingLR = UIDataTools.dip2px(getContext(),20);
        int paddingT = UIDataTools.dip2px(getContext(),3);
        int paddingB = UIDataTools.dip2px(getContext(),12);

        // Left and right padding are 20 each, top is 3 and bottom is 12, and every value goes
        // through dip2px first.
        llPublishMedia.setPadding(paddingLR,paddingT,paddingLR,paddingB);





        // Lets children draw outside this widget's bounds and over its padding instead of being
        // cut off at the edge.
        setClipChildren(false);
        setClipToPadding(false);


        mDgvMedia = inflate.findViewById(R.id.customization_dgv_media);
        // Each row has three spans. At the default span size of one, each item fills one column,
        // so the fourth item starts the second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        gridLayoutManager.setSmoothScrollbarEnabled(false);
        mDgvMedia.setLayoutManager(gridLayoutManager);
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Animations for items that change position last 180 ms.
        itemAnimator.setMoveDuration(180L);
        mDgvMedia.setItemAnimator(itemAnimator);







    }


    public CustomizationMediaWidget(Context context) {
        super(context);
        initView(context);
    }

    public CustomizationMediaWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomizationMediaWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
}
