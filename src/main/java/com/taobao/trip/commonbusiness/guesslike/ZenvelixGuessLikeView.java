package com.taobao.trip.commonbusiness.guesslike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.taobao.trip.commonbusiness.guesslike.adapter.GuessLikePageAdapter;
import com.taobao.trip.commonbusiness.guesslike.data.net.GuessLikeData;
import com.taobao.trip.commonbusiness.guesslike.view.NestedRefreshScrollView;

import java.util.List;

/**
 * Guess-you-like block: a pager with one card list per tab. The host gives it the tabs (setTabData)
 * and, when a tab without cards is opened, is asked for that tab's cards (OnRequestTabDataListener)
 * which it hands back with addTabListData.
 */
public class ZenvelixGuessLikeView extends LinearLayout {

    public interface OnRequestTabDataListener {
        void onRequestTabData(String tabId);
    }

    private final GuessLikeDataConverter mDataConverter = new GuessLikeDataConverter();
    private ViewPager mViewPager;
    private GuessLikePageAdapter mPageAdapter;
    private OnRequestTabDataListener mRequestTabDataListener;

    public ZenvelixGuessLikeView(Context context) {
        this(context, null);
    }

    public ZenvelixGuessLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(context);
        mViewPager.setId(generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPageAdapter = new GuessLikePageAdapter(mViewPager, this, mDataConverter);
        mViewPager.setAdapter(mPageAdapter);
    }

    /**
     * The page spm ("a.b.0.0") the cards' tracking is built on; set it before the data.
     */
    public void setSpmCnt(String spmCnt) {
        mDataConverter.setSpmCnt(spmCnt);
    }

    /**
     * The outer scroll view that hands the rest of a fling to the current tab's list.
     */
    public void setNestedScrollView(NestedRefreshScrollView scrollView) {
        mPageAdapter.setNestedScrollView(scrollView);
        if (scrollView != null) {
            scrollView.setViewPagerAdapter(mPageAdapter);
        }
    }

    public void setOnRequestTabDataListener(OnRequestTabDataListener listener) {
        mRequestTabDataListener = listener;
    }

    public void setTabData(List<GuessLikeData.TabData> tabData, String columnId) {
        mPageAdapter.setTabDataList(tabData, columnId);
    }

    public void addTabListData(String tabId, List<GuessLikeData.ItemData> itemData, String columnId) {
        mPageAdapter.addListData(tabId, itemData, columnId);
    }

    public void requestTabData(String tabId) {
        if (mRequestTabDataListener != null) {
            mRequestTabDataListener.onRequestTabData(tabId);
        }
    }
}
