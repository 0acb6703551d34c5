/*
 * Feeds the strip two ads and then one, and checks that after the second call it has exactly one
 * child whose tag is 0.
 */
package com.taobao.trip.scancode.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scan page's strip of ad images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanBottomAdsViewTest {

    @Test
    public void refreshedAdsReplaceTheImagesShownBefore() {
        ScanBottomAdsView strip = new ScanBottomAdsView(RuntimeEnvironment.getApplication(), null);
        strip.setImages(null, Arrays.asList(ad("https://example.com/a.png"), ad("https://example.com/b.png")));

        strip.setImages(null, Arrays.asList(ad("https://example.com/c.png")));

        // A count of 1 rather than 3 shows the earlier two image views were removed, not kept
        // alongside the new one.
        assertEquals(1, strip.getChildCount());
        assertEquals(0, strip.getChildAt(0).getTag());
    }

    /**
     * Each element gets its own image URL and a link made from it by appending .html.
     */
    private static ScanBottomAdsView.AdsElement ad(String imageUrl) {
        ScanBottomAdsView.AdsElement element = new ScanBottomAdsView.AdsElement();
        element.setImageUrl(imageUrl);
        element.setUrl(imageUrl + ".html");
        return element;
    }
}
