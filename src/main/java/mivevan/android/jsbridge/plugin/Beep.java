/*
 * Plays a short beep on the system stream at a volume taken from the request, first releasing the
 * tone generator kept from the previous call.
 */
package mivevan.android.jsbridge.plugin;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

@JsApiMetaData(method = "beep", securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class Beep extends JsApiPlugin {
    private static ToneGenerator sToneGenerator;

    @Override
    public boolean execute(String method, JSONObject param, JsCallBackContext context) {

        try {

            String key = "volume";
            // The key "volumn" is read when "volume" is absent.
            if (!param.containsKey(key)) {
                key = "volumn";
            }
            Object volumeValue = param.get(key);
            int volume = 20;
            // Only an Integer in 0..100 is used. Floats, strings, null, or out-of-range values
            // such as 150 or -5 fall back to 20.
            if (volumeValue != null && volumeValue instanceof Integer) {
                volume = (int) volumeValue;
                if (volume > 100 || volume < 0) {
                    volume = 20;
                }
            }
            // The static field means only one generator is held at a time across all instances,
            // and each call releases the previous one before creating its own.
            if (sToneGenerator != null) {
                sToneGenerator.release();
                sToneGenerator = null;
            }
            ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_SYSTEM, volume);
            sToneGenerator = tg;
            tg.startTone(ToneGenerator.TONE_PROP_BEEP);
            context.success();
        } catch (Throwable ex) {
            // A failure is only logged: no error callback is sent, and true is still returned.
            JsBridgeLogger.e("Beep", ex.getMessage(), ex);
        }

        return true;
    }
}
