/*
 * Clears the image cache, saves three bytes under a URL and reads them back. Because save writes
 * on another thread, the test waits with settleUntil until get returns a stream before reading.
 */
package com.taobao.trip.common.cache.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import mivevan.android.loginIml.LoginImlTest;

/** The image disk cache: writes on its own thread, reads straight from disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageFileCacheTest {

    @Test
    public void anImageSavedAfterClearIsReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://img.example/hotel/1.png";
        // Clearing first keeps a file from an earlier run from ending the wait too soon.
        ImageFileCache.getInstance(context).clear();

        ImageFileCache.getInstance(context).save(url, new ByteArrayInputStream("png".getBytes()));
        LoginImlTest.settleUntil(() -> ImageFileCache.getInstance(context).get(url) != null);
        InputStream stored = ImageFileCache.getInstance(context).get(url);
        assertNotNull(stored);
        byte[] bytes = new byte[3];
        // A single read must return all three bytes. A shorter read fails the test even if the
        // file is complete.
        assertEquals(3, stored.read(bytes));
        assertEquals("png", new String(bytes));
    }
}
