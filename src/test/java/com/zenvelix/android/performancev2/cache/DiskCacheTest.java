/*
 * Checks that a DiskCache still stores and returns an item after trimCache or after
 * removeAllCache. The shared helper makes the kit's executor run tasks on the calling thread, then
 * writes an item and reads it back by a fresh ItemVO with the same name.
 */
package com.zenvelix.android.performancev2.cache;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.zenvelix.android.performancev2.data.vo.ItemVO;
import com.zenvelix.android.performancev2.execute.PExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The performance kit's disk cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiskCacheTest {

    private static void assertKeepsWhatIsSetAfterwards(DiskCache cache) {
        // Runnable::run executes each task at once on the test thread. Without it, the write could
        // still be pending when getCache runs.
        PExecutorService.getInstance().setExecutor(Runnable::run);
        ItemVO item = new ItemVO("page");
        item.data = "value";
        cache.setCache(item);

        // The lookup passes a new ItemVO built from the same name, not the stored object, so the
        // cache must find the entry by that name rather than by object identity.
        assertNotNull(cache.getCache(new ItemVO("page")));
    }

    @Test
    public void aTrimmedCacheStillKeepsWhatIsSetAfterwards() {
        DiskCache cache = new DiskCache(RuntimeEnvironment.getApplication());
        cache.trimCache();
        assertKeepsWhatIsSetAfterwards(cache);
    }

    @Test
    public void aClearedCacheStillKeepsWhatIsSetAfterwards() {
        DiskCache cache = new DiskCache(RuntimeEnvironment.getApplication());
        cache.removeAllCache();
        assertKeepsWhatIsSetAfterwards(cache);
    }
}
