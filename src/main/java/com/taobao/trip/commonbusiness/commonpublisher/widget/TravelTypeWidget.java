/*
 * Inflates a layout holding a title text view and a recycler view into this linear layout, then
 * gives the recycler a horizontal linear layout manager so its items scroll sideways. All three
 * constructors run the same setup after their super call, so the two public fields are filled once
 * construction returns.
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

public class TravelTypeWidget extends LinearLayout {

    public TextView mTvTopicTitle;
    public RecyclerView mRvTopicView;

    public TravelTypeWidget(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // With this widget passed as root, the layout is attached as its children and the returned
        // view is this widget, so the lookups below search its own subtree.
        View view =LayoutInflater.from(context).inflate(R.layout.view_travel_type, this);
        mTvTopicTitle = (TextView)view.findViewById(R.id.tv_topic_title);
        mRvTopicView = (RecyclerView)view.findViewById(R.id.rv_topic_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
        mRvTopicView.setLayoutManager(linearLayoutManager);

        // A negative elevation places this view below siblings at zero or higher elevation for
        // shadow and drawing order.
        setElevation(-100);
    }

    public TravelTypeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TravelTypeWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
