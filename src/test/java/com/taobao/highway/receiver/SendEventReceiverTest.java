/*
 * Checks that a SendEventReceiver intent asking for sendDataWithInstant, with instant set, leads
 * to the event being written to the "Highway" log. The test builds the output map the way the
 * receiver reads it and delivers it directly. It then runs the main looper until a log line names
 * the event.
 */
package com.taobao.highway.receiver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** An on-device compute result asks the receiver to send an event; an instant one is flushed at once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendEventReceiverTest {

    /**
     * True when any message logged under the "Highway" tag contains text.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Highway")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void instantEventIsStoredThenFlushed() throws Exception {
        Map<String, Object> param = new HashMap<>();
        param.put("hotelId", "h-1");
        Map<String, Object> content = new HashMap<>();
        content.put("name", "order_view");
        content.put("instant", Boolean.TRUE);
        content.put("param", param);
        // The output is a HashMap so it can be put into the intent as a Serializable extra.
        HashMap<String, Object> output = new HashMap<>();
        output.put("methodName", "sendDataWithInstant");
        output.put("content", content);
        Intent intent = new Intent().putExtra("com.tmall.android.dai.intent.extra.OUTPUT_DATA", output);
        new SendEventReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // Polls up to 200 times, about 10 ms apart, until some log line names the event. After
        // that the exact dropped-count message is checked.
        for (int i = 0; i < 200 && !logged("order_view"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(logged("dropped 1 events of order_view"));
    }
}
