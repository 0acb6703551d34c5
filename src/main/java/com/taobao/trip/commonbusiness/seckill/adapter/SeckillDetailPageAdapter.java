/*
 * Pager adapter over a list of page views built by the caller. Each position shows the list entry
 * at that index: it is added to the pager on instantiate and removed on destroy, and that same
 * view is the key that isViewFromObject matches.
 */
package com.taobao.trip.commonbusiness.seckill.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the seckill item's pictures; the views are made by the caller, one per page.
 */
public class SeckillDetailPageAdapter extends PagerAdapter {
    private final List<View> mPageViews;

    public SeckillDetailPageAdapter(List<View> pageViews) {
        mPageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mPageViews == null ? 0 : mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mPageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
