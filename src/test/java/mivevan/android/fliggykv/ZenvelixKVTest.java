/*
 * Checks that ZenvelixKV stores keep their values on disk and stay apart by component. The first
 * test writes three typed values, then reads them through a store opened by another path, so the
 * values must come back from the file. The second test writes the same key under two components
 * and checks that the plain store with that id never sees it.
 */
package mivevan.android.fliggykv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZenvelixKVTest {

    @Test
    public void aValueWrittenIsReadBackFromDiskByANewStore() {
        ZenvelixKV kv = ZenvelixKV.fromId("zenvelix_kv_test");
        kv.putString("city", "Hangzhou");
        kv.putLong("visits", 42L);
        kv.putBoolean("vip", true);

        // "." names the same folder by another path, so this store is loaded from the file, not shared in memory
        ZenvelixKV reopened = ZenvelixKV.openKV("zenvelix_kv_test", ".");
        assertEquals("Hangzhou", reopened.getString("city", null));
        assertEquals(42L, reopened.getLong("visits", 0L));
        assertTrue(reopened.getBoolean("vip", false));
        // A size above zero shows the three writes reached the store's data.
        assertTrue(reopened.getTotalSize() > 0);
    }

    @Test
    public void theSameIdUnderAnotherComponentIsAnotherStore() {
        ZenvelixKV.fromIdAndComponent("zenvelix_kv_shared", "/a").putString("key", "a");
        ZenvelixKV.fromIdAndComponent("zenvelix_kv_shared", "/b").putString("key", "b");

        // Reopening by id and component gives back each component's own value, so neither write
        // replaced the other.
        assertEquals("a", ZenvelixKV.fromIdAndComponent("zenvelix_kv_shared", "/a").getString("key", null));
        assertEquals("b", ZenvelixKV.fromIdAndComponent("zenvelix_kv_shared", "/b").getString("key", null));
        // The plain store with the same id holds no "key", so component stores are kept apart from
        // it as well.
        assertFalse(ZenvelixKV.fromId("zenvelix_kv_shared").containsKey("key"));
    }
}
