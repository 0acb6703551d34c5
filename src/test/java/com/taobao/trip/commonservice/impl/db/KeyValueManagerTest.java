/*
 * Two KeyValueManagers built on the same helper class share one database. Releasing one leaves the
 * data readable through the other, and only after the last release does a read come back null.
 */
package com.taobao.trip.commonservice.impl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueManagerTest {

    @Test
    public void theSharedHelperStaysOpenUntilItsLastManagerIsReleased() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueManager first = new KeyValueManager(context, TripDatabaseHelper.class);
        KeyValueManager second = new KeyValueManager(context, TripDatabaseHelper.class);

        first.add("city", "Hangzhou");
        first.release();
        assertEquals("Hangzhou", second.get("city"));

        second.release();
        // Once both managers are released, get answers null instead of the stored value.
        assertNull(second.get("city"));
    }
}
