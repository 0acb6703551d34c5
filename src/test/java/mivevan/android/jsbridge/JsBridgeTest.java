package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.getit.GetIt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A Flutter page calls a JS API over the engine's "fbridge" channel; the app's plugins attach to the engine through
 * their registrations, and the bridge dispatches the call to the plugin registered under its name.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private Activity page;

    @Before
    public void openFlutterPage() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void clientTimeAnswersTheCurrentTime() throws Exception {
        long before = System.currentTimeMillis();
        String answer = Fbridge.call(page, "client_time", "{}");
        assertTrue(answer, answer.startsWith("ok:"));
        long stamp = JSON.parseObject(answer.substring(3)).getLongValue("timestamp");
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
    }

    @Test
    public void kvCacheValueSetByOneCallIsReadByTheNext() throws Exception {
        String set = Fbridge.call(page, "set_kvcache", "{\"key\":\"hotel\",\"value\":\"h-42\"}");
        assertTrue(set, set.startsWith("ok:"));
        assertEquals("success", JSON.parseObject(set.substring(3)).getString("ret"));
        assertEquals("h-42", GetIt.get(KVCache.class).getValueFromKey("hotel"));
        assertEquals("ok:h-42", Fbridge.call(page, "get_kvcache", "{\"key\":\"hotel\"}"));
    }

    @Test
    public void kvCacheRejectsAnEmptyKeyAndAnUnsetKey() throws Exception {
        assertEquals("error:-1:key is empty", Fbridge.call(page, "set_kvcache", "{\"value\":\"v\"}"));
        assertEquals("error:-3:value == null", Fbridge.call(page, "get_kvcache", "{\"key\":\"never_set\"}"));
    }

    @Test
    public void unknownApiAnswersNoMethod() throws Exception {
        assertEquals("error:no_method:null", Fbridge.call(page, "no_such_api", "{}"));
    }
}
