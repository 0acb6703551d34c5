/*
 * Opens the common calendar and the browse history page by their page URLs through
 * CommonBusinessPagesTest.open and checks what they show. It also checks two parts of the hotel
 * block: its night count after a calendar result and its link building. The calendar's extras come
 * from HotelPageSourceView.obtainCalenderBundle, so the page gets the bundle the block itself
 * builds. The browse history test saves an entry through DBManager and polls
 * TripBrowseHistoryManager until that entry can be read, and only then opens the page.
 */
package com.taobao.trip.commonbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.commonbusiness.bean.CalendarDayInfo;
import com.taobao.trip.commonbusiness.hotelpagesource.HotelPageSourceView;
import com.taobao.trip.commonbusiness.hotelpagesource.HotelSourceUtils;
import com.taobao.trip.commonbusiness.ui.BrowseHistoryFragment;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.commonbusiness.ui.CalendarFragment;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonservice.impl.db.TripBrowseHistoryManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.launcher.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Common business pages whose page names the code gives in other places, opened through the router: the common
 * calendar (common_zenvelix_calendar, opened by the hotel block's date views with the range they hand it) and the
 * browse history drawer (BrowseHistoryUtils.PAGE_NAME), listing what the app saved through its data base service.
 */
@RunWith(RobolectricTestRunner.class)
public class NamedPagesTest {

    /**
     * isInstance accepts the class or a subclass. The fragment must also be added and have created
     * its view, so a fragment that is attached but not yet drawn does not count.
     */
    private static boolean shown(Activity screen, Class<?> fragment) {
        return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> fragment.isInstance(f) && f.isAdded() && f.getView() != null);
    }

    @Test
    public void theCalendarOpensOnTheStayToPick() throws Exception {
        // The block is built on the application context, and only its calendar bundle for the
        // given check-in and check-out days is used.
        HotelPageSourceView block = new HotelPageSourceView(RuntimeEnvironment.getApplication());
        Activity screen = CommonBusinessPagesTest.open("page://common_zenvelix_calendar",
                block.obtainCalenderBundle("2026-12-20", "2026-12-22"));
        assertTrue(shown(screen, CalendarFragment.class));
        assertTrue(Views.showsText(screen.getWindow().getDecorView(), "选择日期"));
        // the page draws its own nav bar, with no action bar over it
        assertNull(((AppCompatActivity) screen).getSupportActionBar());
    }

    @Test
    public void theCalendarShowsDayTagsWhoseBackgroundIsAShortColour() throws Exception {
        // Keys use the yyyy-MM-dd form and cover 40 consecutive days starting today. Each value is
        // a label, a colour and a second colour written in the three-digit short form, joined by
        // colons.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        HashMap<String, String> tags = new HashMap<>();
        for (int i = 0; i < 40; i++, cal.add(Calendar.DATE, 1)) {
            tags.put(day.format(cal.getTime()), "特价:#FF5000:#FFF");
        }
        CalendarDayInfo infos = new CalendarDayInfo();
        // The day infos hold a one-element list whose only map is the tag map above.
        infos.setDayInfos(new ArrayList<>(Collections.singletonList(tags)));
        Bundle extras = new HotelPageSourceView(RuntimeEnvironment.getApplication())
                .obtainCalenderBundle("2026-12-20", "2026-12-22");
        // The tags ride in the block's own calendar bundle under calendar_day_infos.
        extras.putSerializable("calendar_day_infos", infos);
        Activity screen = CommonBusinessPagesTest.open("page://common_zenvelix_calendar", extras);
        assertTrue(Views.showsText(screen.getWindow().getDecorView(), "特价"));
    }

    @Test
    public void aPickedStayShowsItsNightsAcrossAClockChange() throws Exception {
        // The default zone is switched to New York, and the finally block puts the old one back so
        // later tests keep their zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            HotelPageSourceView block = new HotelPageSourceView(RuntimeEnvironment.getApplication());
            // The two days lie around the night the zone moves its clocks forward, so they are
            // only 47 hours apart. Dividing that elapsed time by a 24-hour day would floor to 1,
            // but the block must show 2 nights.
            block.onActivityResult(10086, Activity.RESULT_OK, new Intent()
                    .putExtra("calendar_range_first", "2026-03-07").putExtra("calendar_range_second", "2026-03-09"));
            assertNotNull(Views.withText(block, "共2晚"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The hotel block's link keeps a query value holding '=', as a padded token, when the dates are added. */
    @Test
    public void theHotelLinkKeepsAValueThatHoldsEqualsSigns() {
        // The original query pair keeps both trailing '=' characters, and the new checkIn pair
        // follows it. The rebuilt query starts with '&' straight after the '?'.
        assertEquals("https://example.com/h.html?&token=k9Q==&checkIn=2026-12-20",
                HotelSourceUtils.appendParams("https://example.com/h.html?token=k9Q==", "checkIn", "2026-12-20"));
    }

    @Test
    public void browseHistoryOpensItsDrawerWithWhatTheAppSaved() throws Exception {
        FusionMessage saved = new FusionMessage();
        // The saved params are JSON for a train entry whose id and No are both G7311. That value
        // is looked for on the page at the end of the test.
        saved.setParams("{\"bizType\":\"train\",\"id\":\"G7311\",\"No\":\"G7311\",\"start_station\":\"杭州东\",\"end_station\":\"上海虹桥\"}");
        DBManager.getInstance().addOrUpdateBrowseHistoryBean(saved);
        // the data base service saves it off the main thread
        TripBrowseHistoryManager history = new TripBrowseHistoryManager(StaticContext.context());
        // Polls up to 500 times with a 10 ms sleep, about five seconds, until the saved entry can
        // be read. The manager is then released before the page opens.
        for (int i = 0; i < 500 && history.getAllBrowseHistoryBean().isEmpty(); i++) {
            Thread.sleep(10);
        }
        history.release();
        Activity screen = CommonBusinessPagesTest.open("page://browse_history", new Bundle());
        // the page opens its drawer a moment after it shows, sliding it in frame by frame
        Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.getWindow().getDecorView().draw(new Canvas(frame));
        }
        assertTrue(shown(screen, BrowseHistoryFragment.class));
        DrawerLayout drawer = screen.findViewById(R.id.browes_history_drawer_layout);
        // The drawer must have slid fully open from the right edge.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertTrue(Views.showsText(screen.getWindow().getDecorView(), "浏览历史"));
        assertTrue(Views.showsText(screen.getWindow().getDecorView(), "G7311"));
    }
}
