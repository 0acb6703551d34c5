/*
 * Sets up a four-column grid RecyclerView for media items inside this LinearLayout, with item
 * moves animated over 180 ms. The adapter is left to callers, who reach the list through the
 * public field.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.R;

public class MediaWidget extends LinearLayout {
    public RecyclerView mDgvMedia;

    public MediaWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_media, this);
        // Turning off child and padding clipping lets child views draw past this widget's bounds
        // and padding instead of being cut off at the edge.
        setClipChildren(false);
        setClipToPadding(false);
        mDgvMedia = containerView.findViewById(R.id.rv_media);
        // GridLayoutManager extends LinearLayoutManager, so the wider type can hold it. With a
        // span count of 4, items 0 to 3 fill the first row and item 4 starts the second.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSmoothScrollbarEnabled(false);
        mDgvMedia.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        // The move duration is in milliseconds, so moving an item animates over 180 ms. Other
        // kinds of animation keep the DefaultItemAnimator defaults.
        animator.setMoveDuration(180);
        mDgvMedia.setItemAnimator(animator);
    }

    public MediaWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
