package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import mivevan.android.logger.Logger;
import mivevan.android.uniapi.UniApi;

import app.bridge.CounterLogger;
import app.bridge.StringBuilderFactory2;

/**
 * Click handler for tab j. It moves the pager and does not change the tab selection itself.
 */
class IndicatorTabClickListener implements View.OnClickListener {
    final ZenvelixIndicatorLayout4 this$0;
    final int val$j;

    IndicatorTabClickListener(ZenvelixIndicatorLayout4 zenvelixIndicatorLayout4, int i) {
        this.this$0 = zenvelixIndicatorLayout4;
        this.val$j = i;
    }

    @Override
    public void onClick(View view) {
        // Clicking the tab that is already current does nothing.
        if (this.this$0.currentIndex != this.val$j) {
            Logger logger = UniApi.c();
            CounterLogger.logWithCounter(StringBuilderFactory2.create("当前点击-"), this.val$j, logger, "TabPerfectViewPager");
            ViewPager tabViewPager = this.this$0.engine.getTabViewPager();
            if (tabViewPager != null) {
                // Jumps to the page without animation. A null pager means the click is ignored.
                tabViewPager.setCurrentItem(this.val$j, false);
            }
        }
    }
}
