package com.taobao.trip.flutter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.trip.common.api.UserTrackUtils;

import java.util.Arrays;
import java.util.Collection;

import mivevan.android.tracker.page.TrackParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The manifest's pages of this package, each started by an intent naming its class in the launched app: it comes
 * up shown, tells the Flutter route it stands for as its page name, reports its class to mtop on resume and hands its
 * intent on as page parameters. One row per path the pages take: the base page's (its extras), the pages that add the
 * query of the intent's address, and the hotel search page's alarm on resume.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EbkPagesTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> rows() {
        return Arrays.asList(new Object[][]{
                {CashierDetailActitity.class, "flutter_cashier_detail", null, false},
                {ShowImageActitity.class, "flutter_show_image", "9", false},
                {HotelSearchActivity.class, "flutter_hotel_search", null, true},
        });
    }

    private final Class<? extends Activity> page;
    private final String route;
    private final String hotelFromQuery;
    private final boolean alarms;

    public EbkPagesTest(Class<? extends Activity> page, String route, String hotelFromQuery, boolean alarms) {
        this.page = page;
        this.route = route;
        this.hotelFromQuery = hotelFromQuery;
        this.alarms = alarms;
    }

    @Test
    public void startedByIntentItComesUpOnItsRoute() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("orderId", "7")
                .setData(Uri.parse("zenvelix://hotel?hotelId=9"));
        ActivityController<? extends Activity> started = Robolectric.buildActivity(page, intent).setup();
        Activity shown = started.get();
        assertTrue(started.get().getWindow().getDecorView().isShown());
        assertEquals(route, ((TrackParams) shown).getPageName());
        assertEquals(page.getName(), UserTrackUtils.getPageNameForTrack());
        Bundle params = ((BaseEbkActivity) shown).getPageParams();
        assertEquals("7", params.getString("orderId"));
        assertEquals(hotelFromQuery, params.getString("hotelId"));
        assertEquals(alarms, ShadowLog.getLogsForTag("AppMonitor").stream()
                .anyMatch(item -> item.msg.equals("alarm success ebk_home/ebk_home_mtop")));
        started.pause().stop().destroy();
    }
}
