/*
 * Wraps an inflated view that shows a small loading indicator and a status line. It switches
 * between three states: loading, no more items, and failed with a message from the caller. The
 * constructor hides the icon and the tips text and removes all padding, so the tips stay hidden
 * until one of the state methods runs.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.trip.commonui.widget.BaseLoadingView;

public class GuessLikeLoadView {
    private TextView mScrollRefreshTips;//刷新提示
    private BaseLoadingView mProgressBar;//刷新 load 框
    private View mContentView;

    public GuessLikeLoadView(Context context) {
        // The layout is inflated with a null parent, so the layout params of its root are not
        // applied until a caller adds the view to a parent.
        mContentView = LayoutInflater.from(context).inflate(2131559107,null);
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        ImageView loadingIcon = (ImageView)mContentView.findViewById(2131363180);
        loadingIcon.setVisibility(View.GONE);
        mProgressBar = mContentView.findViewById(2131363184);
        mProgressBar.setLoadingMode(BaseLoadingView.LoadingMode.SMALL);
        mScrollRefreshTips = mContentView.findViewById(2131363185);
        mScrollRefreshTips.setVisibility(View.GONE);
        mContentView.setPadding(0,0,0,0);
    }

    public View getContentView() {
        return mContentView;
    }

    public void onRefreshComplete(){
        mProgressBar.setVisibility(View.GONE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText("亲，没有更多了");
        // Clearing the click listener leaves the view inert in both the finished and the loading
        // states. onRefreshFiled does not touch it and leaves any listener a caller has set in
        // place.
        mContentView.setOnClickListener(null);
    }

    public void onRefreshing(){
        mProgressBar.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText("正在加载");
        mContentView.setOnClickListener(null);
    }

    /**
     * Hides the progress indicator and shows errorMsg as given, with no default text.
     */
    public void onRefreshFiled(String errorMsg){
        mProgressBar.setVisibility(View.GONE);
        mScrollRefreshTips.setVisibility(View.VISIBLE);
        mScrollRefreshTips.setText(errorMsg);
    }
}
