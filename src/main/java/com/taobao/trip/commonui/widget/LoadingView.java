/*
 * Wraps a RelativeLayout around an inflated loading layout, keeps a reference to the
 * BaseLoadingView inside it, and forwards mode changes to that view. Both constructors build the
 * content straight away, so setLoadingMode can be called as soon as the view exists.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.trip.commonui.R;

/**
 * 加载进度view
 * 
 *
 */
public class LoadingView extends RelativeLayout {

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private BaseLoadingView baseLoadingView;
    

    public void initView() {
        // Passing false for attachToRoot makes inflate return the inflated root instead of this
        // layout, so findViewById searches the new content; addView then attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, false);
        baseLoadingView = view.findViewById(R.id.trip_common_campus_view_loading);
        addView(view); 
        setBackgroundResource(R.color.trip_common_loading_bg);
    }
    
    /**
     * Relies on baseLoadingView having been set by initView, which both constructors run.
     */
    public void setLoadingMode(BaseLoadingView.LoadingMode mode){
        baseLoadingView.setLoadingMode(mode);
    }


}
