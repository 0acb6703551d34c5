package mivevan.android.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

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

    private MethodChannel fbridge;

    @Before
    public void openFlutterPage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        fbridge = new MethodChannel(new FlutterEngine(page, null).getDartExecutor(), "fbridge");
    }

    /** Calls as the page does; gives "ok:" and the answer, or "error:" and the code. */
    private String call(String api, String params) throws InterruptedException {
        String[] answer = new String[1];
        fbridge.invokeMethod(api, params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "ok:" + result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error:" + code;
            }

            @Override
            public void notImplemented() {
                answer[0] = "notImplemented";
            }
        });
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer[0];
    }

    @Test
    public void clientTimeAnswersTheCurrentTime() throws Exception {
        long before = System.currentTimeMillis();
        String answer = call("client_time", "{}");
        assertTrue(answer, answer.startsWith("ok:"));
        long stamp = JSON.parseObject(answer.substring(3)).getLongValue("timestamp");
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
    }

    @Test
    public void kvCacheValueSetByOneCallIsReadByTheNext() throws Exception {
        String set = call("set_kvcache", "{\"key\":\"hotel\",\"value\":\"h-42\"}");
        assertTrue(set, set.startsWith("ok:"));
        assertEquals("success", JSON.parseObject(set.substring(3)).getString("ret"));
        assertEquals("h-42", GetIt.get(KVCache.class).getValueFromKey("hotel"));
        assertEquals("ok:h-42", call("get_kvcache", "{\"key\":\"hotel\"}"));
    }

    @Test
    public void kvCacheRejectsAnEmptyKeyAndAnUnsetKey() throws Exception {
        assertEquals("error:-1", call("set_kvcache", "{\"value\":\"v\"}"));
        assertEquals("error:-3", call("get_kvcache", "{\"key\":\"never_set\"}"));
    }

    @Test
    public void unknownApiAnswersNoMethod() throws Exception {
        assertEquals("error:no_method", call("no_such_api", "{}"));
    }
}
