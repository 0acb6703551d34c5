package com.taobao.trip.fliggydinamicx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;

import mivevan.android.launcher.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The carousel a card shows, as its layout node creates and feeds it. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalCarouselLayoutTest {

    /** A carousel the page shows, fed three pages. */
    private static HorizontalCarouselLayout shownCarousel() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalCarouselLayout carousel = new HorizontalCarouselLayout(page);
        page.setContentView(carousel);
        carousel.setData(JSON.parseArray("[{\"href\":\"page://a\"},{\"href\":\"page://b\"},{\"href\":\"page://c\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        return carousel;
    }

    /** New data replaces the pages: the pager holds as many views afterwards as before, none left over. */
    @Test
    public void newDataLeavesNoOldPageInThePager() throws Exception {
        HorizontalCarouselLayout carousel = shownCarousel();
        ViewPager pager = AppHost.first(carousel, ViewPager.class);
        int pages = pager.getChildCount();

        carousel.needResetData(true);
        carousel.setData(JSON.parseArray("[{\"href\":\"page://d\"},{\"href\":\"page://e\"},{\"href\":\"page://f\"}]"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pages, pager.getChildCount());
    }

    /** A forced scroll starts a paused carousel the page shows whole: its pages turn again. */
    @Test
    public void forceScrollTurnsTheShownCarouselsPages() throws Exception {
        HorizontalCarouselLayout carousel = shownCarousel();
        ViewPager pager = AppHost.first(carousel, ViewPager.class);
        int shown = pager.getCurrentItem();

        carousel.stopScroll();
        carousel.forceScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertNotEquals(shown, pager.getCurrentItem());
    }
}
