/*
 * Click handling for the tabs of ZenvelixIndicatorLayout4. A click on a tab other than the current
 * one is logged with its index, and the engine's pager then jumps straight to that page. Tab
 * styling is not changed here; the layout's onPageSelected does that.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import app.bridge.CounterLogger;
import app.bridge.PrefixedBuilderFactory;

/**
 * Click handler for the tab at index. It moves the pager and does not change the tab selection itself.
 */
class IndicatorTabClickListener implements View.OnClickListener {
    final ZenvelixIndicatorLayout4 layout;
    final int index;

    IndicatorTabClickListener(ZenvelixIndicatorLayout4 layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // currentIndex belongs to the layout. onPageSelected updates it and setData resets it, so
        // a click on the tab already shown does nothing.
        if (this.layout.currentIndex != this.index) {
            Logger logger = UniApi.c();
            CounterLogger.logWithCounter(PrefixedBuilderFactory.create("当前点击-"), this.index, logger, "TabPerfectViewPager");
            ViewPager tabViewPager = this.layout.engine.getTabViewPager();
            // If the engine has no pager yet, the click is only logged.
            if (tabViewPager != null) {
                // With smoothScroll false the pager moves at once instead of animating across the
                // pages in between.
                tabViewPager.setCurrentItem(this.index, false);
            }
        }
    }
}
