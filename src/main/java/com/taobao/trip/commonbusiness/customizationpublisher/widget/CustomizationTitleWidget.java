/*
 * Follows the same topic-list setup as the edit-box widget, but inflates a title layout and does
 * no text restyling. It binds the title edit box and the topic views, gives the topic header a
 * fixed label, and gives the list a horizontal layout manager. Text and the adapter are left to
 * the callers, through the public fields.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonpublisher.view.CanSmoothEditBox;

public class CustomizationTitleWidget  extends LinearLayout {
    public CanSmoothEditBox mEtEditBox;
    public RecyclerView mRvTopicView;
    public TextView mTvTopicTitle;
    public LinearLayout mTopicContainer;



    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.customization_edit_title, this);
        // This id differs from the one the edit-box widget looks up, so this field points at this
        // layout's own edit box.
        mEtEditBox = inflate.findViewById(R.id.et_edit_title);

        mRvTopicView = inflate.findViewById(R.id.customization_topic_rcv);
        mTvTopicTitle = inflate.findViewById(R.id.customization_topic_title);
        mTopicContainer = inflate.findViewById(R.id.customization_topic_container);
        mTvTopicTitle.setText("话题");
        // HORIZONTAL is LinearLayout's constant and matches the value LinearLayoutManager takes.
        // The false flag keeps items in unreversed order.
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(),HORIZONTAL,false);
        mRvTopicView.setLayoutManager(mLayoutManager);

        // A negative elevation draws this widget beneath overlapping siblings that sit at zero Z.
        setElevation(-100.0F);



    }

    /**
     * Each constructor calls initView only after super, because inflating into this needs the
     * layout to be constructed first.
     */
    public CustomizationTitleWidget(Context context) {
        super(context);
        initView(context);
    }

    public CustomizationTitleWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomizationTitleWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
