/*
 * Feeds one push message per row into one of three entries: the agoo intent service, the CMNS
 * receiver or the sync service. It then counts the notifications posted. A message with a title
 * should give one notification. A hidden message, a message under another action, or none of these
 * gives the row's expected count. A picture that cannot load still leaves one notification.
 */
package com.taobao.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taobao.trip.merchant.TaobaoIntentService;
import com.taobao.trip.splash.CmnsPushReceiver;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * One row per push entry (the agoo intent service, the CMNS receiver, the sync service), each as its channel hands it
 * a message: a message with a title shows a notification; one marked hidden, or of another action, shows none.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PushEntriesTest {

    private static final String MESSAGE = "{\"title\":\"New order\",\"text\":\"Room 42 booked\",\"url\":\"page://hotel_orders\"}";
    private static final String NO_PICTURE = "{\"title\":\"New order\",\"text\":\"Room 42 booked\",\"img\":\"file:///no/such/picture.png\"}";
    /**
     * exts is a JSON string nested inside the message, holding hide set to "1".
     */
    private static final String HIDDEN = "{\"title\":\"Sync\",\"text\":\"quiet\",\"exts\":\"{\\\"hide\\\":\\\"1\\\"}\"}";

    @Parameters(name = "{0} {1}")
    public static Collection<Object[]> rows() {
        // Each row is entry, message, intent action and expected notification count. The agoo rows
        // pass a null action because the service intent carries only the body and the id.
        return Arrays.asList(new Object[][]{
                {"agoo", MESSAGE, null, 1},
                {"agoo", HIDDEN, null, 0},
                // a picture that cannot be loaded still leaves the message's text notification
                {"agoo", NO_PICTURE, null, 1},
                {"cmns", MESSAGE, "com.taobao.trip.cmnsIntent", 1},
                {"cmns", MESSAGE, "com.taobao.trip.other", 0},
                {"sync", MESSAGE, "notification", 1},
                {"sync", MESSAGE, "other", 0},
        });
    }

    private final String entry;
    private final String message;
    private final String action;
    private final int shown;

    public PushEntriesTest(String entry, String message, String action, int shown) {
        this.entry = entry;
        this.message = message;
        this.action = action;
        this.shown = shown;
    }

    @Test
    public void theEntryShowsTheMessagesNotification() {
        Application app = RuntimeEnvironment.getApplication();
        if ("agoo".equals(entry)) {
            Robolectric.buildService(TaobaoIntentService.class,
                    new Intent().putExtra("body", message).putExtra("id", "m-1")).create().startCommand(0, 1);
        } else if ("cmns".equals(entry)) {
            new CmnsPushReceiver().onReceive(app, new Intent(action).putExtra("cmnsContent", message));
        } else {
            Robolectric.buildService(SyncNotificationService.class,
                    new Intent(action).putExtra("payload", message)).create().startCommand(0, 1);
        }
        // Runs the main-thread work the entry posted while handling the message.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a picture loads off the main thread and is answered on it
        for (long end = System.currentTimeMillis() + 5000; shadowOf(notifications).size() < shown && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact count, so a notification that should not appear also fails the row.
        assertEquals(shown, shadowOf(notifications).size());
    }
}
