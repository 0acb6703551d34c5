/*
 * Footer view shown while more items load at the bottom of a scrolling list. The content is
 * inflated on request with the arrow hidden. After that, each state change from the refresh layout
 * toggles a small spinner and a tip text: refreshing shows both with the loading text, failure
 * shows only the failure text, no-more shows the end-of-list text, and done hides both. The
 * boolean from the constructor, which can be changed later, is checked after every state change,
 * so while it is false the footer stays hidden in every state.
 */
package com.taobao.trip.gemini.feature.pull2refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;
import com.taobao.trip.commonui.widget.BaseLoadingView;
import com.taobao.trip.gemini.R;

/**
 * 底部加载更多view
 */
public class ScrollRefreshLoadMoreView extends ZenvelixRefreshViewLayout.BaseScrollRefreshView {
    private static final String LOADING = "正在加载";
    private static final String FAILED = "加载失败";
    private BaseLoadingView mProgressBar;
    private TextView mScrollRefreshTips;
    private boolean mShowNoMoreText;

    public ScrollRefreshLoadMoreView(Context context, boolean showNoMoreText) {
        super(context);
        mShowNoMoreText = showNoMoreText;
    }

    @Override
    protected View getScrollRefreshView() {
        // Inflating with a null parent drops the root layout params from the XML, and the cast
        // throws ClassCastException if the layout root is not a LinearLayout.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.widget_loading_more_view, null);

        view.findViewById(R.id.rotate_header_arrow_view).setVisibility(View.GONE);
        // Both view fields are assigned only here, so onStateChanged depends on this running
        // first; otherwise it dereferences null fields.
        mProgressBar = view.findViewById(R.id.rotate_header_progressbar);
        mProgressBar.setLoadingMode(BaseLoadingView.LoadingMode.SMALL);
        mScrollRefreshTips = view.findViewById(R.id.rotate_header_text_tv);
        mScrollRefreshTips.setVisibility(View.GONE);
        return view;


    }

    @Override
    protected void onStateChanged(ZenvelixRefreshViewLayout.ScrollRefreshState oldState, ZenvelixRefreshViewLayout.ScrollRefreshState newState) {
        // Shown first in every state, so the flag check after the switch is the only thing that
        // can hide the footer.
        getContentView().setVisibility(View.VISIBLE);
        switch (newState) {
            case DONE:
                mProgressBar.setVisibility(View.GONE);
                mScrollRefreshTips.setVisibility(View.GONE);
                // Resets the text to the loading string while hidden, so the next time it is shown
                // it does not still show the failure or end text.
                mScrollRefreshTips.setText(LOADING);
                // Padding is zeroed only in DONE and NOMORE; REFRESHING and FAIL keep whatever
                // padding the content view already has.
                getContentView().setPadding(0, 0, 0, 0);
                break;
            case REFRESHING:
                mProgressBar.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText(LOADING);
                break;
            case FAIL:
                mProgressBar.setVisibility(View.GONE);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText(FAILED);
                break;
            case NOMORE:
                mProgressBar.setVisibility(View.GONE);
                getContentView().setPadding(0, 0, 0, 0);
                mScrollRefreshTips.setVisibility(View.VISIBLE);
                mScrollRefreshTips.setText("亲，没有更多了");
                break;
        }

        // Runs after the switch, so it overrides visibility for every state, including REFRESHING
        // and FAIL, not only NOMORE.
        if (!mShowNoMoreText) {
            getContentView().setVisibility(View.GONE);
        }


    }

    /**
     * Takes effect only at the next state change, because visibility is applied only inside
     * onStateChanged.
     */
    public void setShowNoMoreText(boolean showNoMoreText) {
        mShowNoMoreText = showNoMoreText;
    }
}
