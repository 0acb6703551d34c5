/*
 * Exercises the calendar JS APIs end to end under Robolectric, then reads the provider's table
 * directly to see what they left behind. Storing the same event twice must leave exactly one row.
 * The check call looks that row up by url, and removing by title empties the table again.
 */
package com.taobao.trip.commonbusiness.localcalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;

import mivevan.android.jsbridge.Fbridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The local calendar record (LocalCalendarProvider, the manifest's com.taobao.trip.provider.localcalendar) as its one
 * caller, the store_calendar_event JS API family, keeps it: a stored reminder is written once (a second store of the
 * same url finds it), check answers from it, and remove takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCalendarProviderTest {

    /**
     * Queries every row of the provider and renders them as "count json", so one string comparison
     * checks both how many rows there are and what they hold; try-with-resources closes the
     * cursor.
     */
    private static String rows() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(LocalCalendarProvider.CONTENT_URI, null, null, null, null)) {
            return c.getCount() + " " + LocalCalendarManager.cursorToJSONObject(c);
        }
    }

    @Test
    public void aStoredReminderIsKeptCheckedAndRemovedThroughTheProvider() throws Exception {
        // Grants WRITE_CALENDAR to the Robolectric application before any store call is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String event = "{\"calendar_title\":\"Check-in\",\"url\":\"zenvelix://hotel_order?id=9\",\"calendar_start_ms\":1800000000000,"
                + "\"calendar_end_ms\":1800003600000,\"location\":\"{\\\"title\\\":\\\"West Lake\\\"}\",\"time_offset\":900}";
        // The second, identical store must also answer "ok:" yet add no row, as the count of 1
        // below shows.
        assertEquals("ok:", Fbridge.call(page, "store_calendar_event", event));
        assertEquals("ok:", Fbridge.call(page, "store_calendar_event", event));
        // event_id 1 and a location of plain "West Lake" show that the nested location JSON was
        // reduced to its title when stored.
        assertEquals("1 {\"event_id\":1,\"title\":\"Check-in\",\"url\":\"zenvelix://hotel_order?id=9\",\"start_time\":1800000000000,"
                + "\"end_time\":1800003600000,\"location\":\"West Lake\",\"all_day\":false}", rows());

        // The answer carries the url and the location found, while calendar_start_ms,
        // calendar_end_ms and time_offset read 0.
        String check = Fbridge.call(page, "check_calendar_event", "{\"url\":\"zenvelix://hotel_order?id=9\"}");
        assertEquals("ok:{\"batch\":[{\"calendar_end_ms\":0,\"calendar_start_ms\":0,\"location\":\"West Lake\",\"success\":true,"
                + "\"time_offset\":0,\"url\":\"zenvelix://hotel_order?id=9\"}]}", check);

        assertEquals("ok:", Fbridge.call(page, "remove_calendar_event", "{\"calendar_title\":\"Check-in\"}"));
        // After removal the count is 0, and cursorToJSONObject renders the empty cursor as null.
        assertEquals("0 null", rows());
    }
}
