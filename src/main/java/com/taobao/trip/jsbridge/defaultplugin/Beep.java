/*
 * Plays one system-stream beep at a requested volume through a single static ToneGenerator.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;

/**
 * beep
 */
public class Beep extends JsApiPlugin {
    /**
     * Static, so it is shared by every Beep instance; only the most recent generator is kept.
     */
    private static ToneGenerator sToneGenerator;

    @Override
    public boolean execute(String action, JSONObject jsonObject, JsCallBackContext h5ContainerCallBackContext) {
        try {
            // Reads the key "volumn" as spelled. Only Integer values are used, so 50.0 or "50"
            // keeps the default of 20.
            Object volume = jsonObject.get("volumn");
            int volum = 20;
            if (volume != null && volume instanceof Integer) {
                volum = (Integer) volume;
                // Values outside 0–100 fall back to 20; for example, 150 becomes 20.
                if (volum > 100 || volum < 0) {
                    volum = 20;
                }
            }
            // Releases the previous generator before a new one is made.
            if (sToneGenerator != null) {
                sToneGenerator.release();
                sToneGenerator = null;
            }
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, volum);
            sToneGenerator = toneGenerator;
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
            // Success is sent as soon as the tone starts, not when it ends.
            h5ContainerCallBackContext.success();
        } catch (Throwable e) {
            LogHelper.e("Beep", e.getMessage(), e);
        }
        return true;
    }

}
