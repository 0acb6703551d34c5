/*
 * Map marker view built from one inflated layout that holds an icon, a title, a subtitle and their
 * container. Callers set both texts at once with setMarkerData, or use the getters to reach the
 * icon and text views and change them directly.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MixLeftRightMarkerView extends FrameLayout {
    private Context mContext;
    private ImageView mapMixIcon;
    private LinearLayout mixMarkerLayout;
    private View mRootView;
    private TextView textMarkerSubTitle;
    private TextView textMarkerTitle;

    public MixLeftRightMarkerView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public MixLeftRightMarkerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public MixLeftRightMarkerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initViews(context);
    }

    /**
     * All constructors call this, so every getter returns a view found here. Inflating with this
     * view as the root attaches the layout, so the lookups search this view's own children.
     */
    private void initViews(Context context) {
        mContext = context;
        mRootView = FrameLayout.inflate(context, R.layout.trip_common_map_marker_layout_mix_left_right_sub_title, this);
        mapMixIcon = mRootView.findViewById(R.id.map_mix_icon);
        textMarkerTitle = mRootView.findViewById(R.id.text_marker_title);
        mixMarkerLayout = mRootView.findViewById(R.id.mix_marker_layout);
        textMarkerSubTitle = mRootView.findViewById(R.id.text_marker_sub_title);
    }

    public ImageView getMapMixIcon() {
        return mapMixIcon;
    }

    public TextView getSubTtile() {
        return textMarkerSubTitle;
    }

    public TextView getTitle() {
        return textMarkerTitle;
    }

    /**
     * Both texts are set together. Passing null for either one leaves that TextView showing empty
     * text, because TextView.setText treats null as an empty string.
     */
    public void setMarkerData(String title, String subTitle) {
        textMarkerTitle.setText(title);
        textMarkerSubTitle.setText(subTitle);
    }
}
