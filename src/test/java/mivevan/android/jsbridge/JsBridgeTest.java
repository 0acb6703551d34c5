/*
 * Covers bridge behaviour that depends on state or timing. It checks time stamps against the test
 * clock, and values that one call stores and the next call reads back through the clipboard,
 * shared preferences, history city and KV cache. It also checks events turned into local
 * broadcasts, the answer to an unknown name, and WatchLbs switching location updates off and on.
 * Each test uses an activity from the setup method and calls through Fbridge.call, except the
 * WatchLbs test, which uses the plugin directly.
 */
package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.plugin.WatchLbs;
import mivevan.android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A Flutter page calls a JS API over the engine's "fbridge" channel; the app's plugins attach to the engine through
 * their registrations, and the bridge dispatches the call to the plugin registered under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * The common success answer shared by several calls.
     */
    private static final String OK = "ok:{\"ret\":\"success\"}";

    private Activity page;

    @Before
    public void openFlutterPage() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void clientAndServerTimeAnswerTheCurrentTime() throws Exception {
        // Both APIs are checked the same way in turn.
        for (String api : new String[]{"client_time", "server_time"}) {
            long before = System.currentTimeMillis();
            String answer = Fbridge.call(page, api, "{}");
            assertTrue(answer, answer.startsWith("ok:"));
            // Drops the three characters of "ok:" and reads the timestamp field from the JSON
            // result.
            long stamp = JSON.parseObject(answer.substring(3)).getLongValue("timestamp");
            // The stamp must fall between the clock read before the call and the clock read after
            // it, in milliseconds.
            assertTrue(api, stamp >= before && stamp <= System.currentTimeMillis());
        }
    }

    @Test
    public void valuesSetByOneCallAreReadByTheNext() throws Exception {
        // Each set must come before its get, because each get reads what the preceding call
        // stored.
        assertEquals(OK, Fbridge.call(page, "set_clipboard", "{\"data\":\"room 42\"}"));
        assertEquals("ok:{\"data\":\"room 42\",\"ret\":\"success\"}", Fbridge.call(page, "get_clipboard", "{}"));
        assertEquals(OK, Fbridge.call(page, "set_sharedpreferences", "{\"key\":\"hotel\",\"value\":\"h-7\"}"));
        assertEquals("ok:{\"hotel\":\"h-7\"}", Fbridge.call(page, "get_sharedpreferences", "{\"key\":\"hotel\"}"));
        assertEquals(OK, Fbridge.call(page, "set_history_selected_city", "{\"city\":\"Hangzhou\",\"cityCode\":\"330100\"}"));
        // Latitude and longitude come back as 0.0 because the set call gave none.
        assertEquals("ok:{\"city\":\"Hangzhou\",\"cityCode\":\"330100\",\"latitude\":0.0,\"longitude\":0.0}",
                Fbridge.call(page, "get_history_selected_city", "{}"));
    }

    @Test
    public void clipboardLinkIsReadAsText() throws Exception {
        ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(new ClipData("link",
                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, new ClipData.Item(Uri.parse("https://h5.m.taobao.com/room/42"))));
        // The clip item holds a Uri rather than text, yet the answer gives it as a plain string.
        assertEquals("ok:{\"data\":\"https://h5.m.taobao.com/room/42\",\"ret\":\"success\"}", Fbridge.call(page, "get_clipboard", "{}"));
    }

    @Test
    public void postEventIsBroadcastInTheApp() throws Exception {
        // A one-element array lets the anonymous receiver hand the extras back to the test.
        Bundle[] got = new Bundle[1];
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent.getExtras();
            }
        }, new IntentFilter("refresh"));
        assertEquals(OK, Fbridge.call(page, "post_event", "{\"event\":\"refresh\",\"data\":{\"a\":1}}"));
        // The local broadcast is delivered through the main looper, so it must run before the
        // extras are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The event's "data" object {"a":1} arrives as an int extra named "a".
        assertEquals(1, got[0].getInt("a"));
    }

    @Test
    public void kvCacheValueSetByOneCallIsReadByTheNext() throws Exception {
        String set = Fbridge.call(page, "set_kvcache", "{\"key\":\"hotel\",\"value\":\"h-42\"}");
        assertTrue(set, set.startsWith("ok:"));
        // Only "ret" is checked, so the set answer may carry other fields.
        assertEquals("success", JSON.parseObject(set.substring(3)).getString("ret"));
        // The value is read straight from the KVCache instance held by GetIt, not only through the
        // bridge.
        assertEquals("h-42", GetIt.get(KVCache.class).getValueFromKey("hotel"));
        assertEquals("ok:h-42", Fbridge.call(page, "get_kvcache", "{\"key\":\"hotel\"}"));
    }

    @Test
    public void kvCacheValueIsDeletedByItsKey() throws Exception {
        // The value is stored directly, so only the delete goes through the bridge.
        GetIt.get(KVCache.class).setKeyValue("room", "42");
        assertEquals(OK, Fbridge.call(page, "del_kvcache", "{\"key\":\"room\"}"));
        assertNull(GetIt.get(KVCache.class).getValueFromKey("room"));
    }

    @Test
    public void kvCacheRejectsAnEmptyKeyAndAnUnsetKey() throws Exception {
        assertEquals("error:-1:key is empty", Fbridge.call(page, "set_kvcache", "{\"value\":\"v\"}"));
        // A key that was never set answers code -3, distinct from the -1 for a missing key.
        assertEquals("error:-3:value == null", Fbridge.call(page, "get_kvcache", "{\"key\":\"never_set\"}"));
    }

    @Test
    public void unknownApiAnswersNoMethod() throws Exception {
        // An unregistered name answers with code "no_method" and a null message.
        assertEquals("error:no_method:null", Fbridge.call(page, "no_such_api", "{}"));
    }

    @Test
    public void watchLbsStopsLocatingWhileDisabledAndStartsAgainWhenEnabled() {
        // Fine location is granted before the plugin is created.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WatchLbs watch = new WatchLbs();
        watch.disable();
        // The same field object is read once and printed again after enable, so its value changes
        // in place when WatchLbs toggles.
        Object locating = ReflectionHelpers.getField(LocationManager.getInstance(), "permanentLocating");
        assertEquals("false", locating.toString());
        watch.enable();
        assertEquals("true", locating.toString());
    }
}
