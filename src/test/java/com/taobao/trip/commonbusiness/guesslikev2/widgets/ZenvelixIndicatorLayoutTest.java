package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.taobao.android.container.ContainerEngine;

import java.io.File;
import java.io.FileOutputStream;

import mivevan.android.loginIml.LoginImlTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guess-you-like tab bars: the indicator image behind the tabs and where it starts. */
@RunWith(RobolectricTestRunner.class)
public class ZenvelixIndicatorLayoutTest {

    /** The indicator image shows as soon as it has loaded, with no scroll. */
    @Test
    public void tabBarRedrawsWhenItsIndicatorImageLoads() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(page.getCacheDir(), "indicator.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ZenvelixIndicatorLayout2 bar = new ZenvelixIndicatorLayout2(page);
        bar.setContainerEngine(new ContainerEngine());
        bar.setData(JSON.parseArray("[{\"label\":\"推荐\"},{\"label\":\"酒店\"}]"), image.getPath());
        shadowOf(bar).clearWasInvalidated();
        LoginImlTest.settleUntil(() -> shadowOf(bar).wasInvalidated());
        assertTrue(shadowOf(bar).wasInvalidated());
    }
}
