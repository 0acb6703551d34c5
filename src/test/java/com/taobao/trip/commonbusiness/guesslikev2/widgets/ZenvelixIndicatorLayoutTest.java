/*
 * Builds the ZenvelixIndicatorLayout2 and ZenvelixIndicatorLayout4 tab bars directly on a plain
 * activity and checks their indicator. The first test checks that the bar redraws once its
 * indicator image loads from a local file. The second checks that the indicator is placed at the
 * left edge of the engine's default tab after layout. Each test sets a ContainerEngine on the bar
 * before calling setData with the tab items as a JSON array and an image path.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.android.container.ContainerEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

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
        // A real 40 by 30 PNG is written to the cache folder, so the image load can succeed
        // without any network.
        File image = new File(page.getCacheDir(), "indicator.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ZenvelixIndicatorLayout2 bar = new ZenvelixIndicatorLayout2(page);
        bar.setContainerEngine(new ContainerEngine());
        bar.setData(JSON.parseArray("[{\"label\":\"推荐\"},{\"label\":\"酒店\"}]"), image.getPath());
        // The invalidation flag is cleared after setData, so only a redraw that comes later, when
        // the image has loaded, makes the check pass.
        shadowOf(bar).clearWasInvalidated();
        LoginImlTest.settleUntil(() -> shadowOf(bar).wasInvalidated());
        assertTrue(shadowOf(bar).wasInvalidated());
    }

    /** New tabs put the indicator under the default tab once they are laid out. */
    @Test
    public void tabBarIndicatorStartsUnderTheDefaultTab() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvelixIndicatorLayout4 bar = new ZenvelixIndicatorLayout4(page);
        // Setting the bar as the content view gives it a parent, so the idle below can lay it out.
        page.setContentView(bar);
        ContainerEngine engine = new ContainerEngine();
        // Index 1 makes the second tab, the middle one of the three, the default.
        engine.setDefaultSelectedTab(1);
        bar.setContainerEngine(engine);
        // These tabs use longLabel keys and an empty image path.
        bar.setData(JSON.parseArray("[{\"longLabel\":\"推荐\"},{\"longLabel\":\"酒店\"},{\"longLabel\":\"机票\"}]"), "");
        shadowOf(Looper.getMainLooper()).idle();
        // The tabs are children of the bar's first child, so index 1 is the default tab.
        View tab = ((ViewGroup) bar.getChildAt(0)).getChildAt(1);
        Field x = ZenvelixIndicatorLayout4.class.getDeclaredField("mTranslationX");
        x.setAccessible(true);
        // A left edge above zero keeps the equality below from passing merely because both values
        // are still zero.
        assertTrue(tab.getLeft() > 0);
        // The private mTranslationX is read by reflection and must equal the tab's left edge
        // exactly.
        assertEquals(tab.getLeft(), x.getFloat(bar), 0f);
    }
}
