/*
 * Answers the is_mute bridge call with a JSON object of two booleans that say whether the media
 * stream and the system stream are muted.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(method = "is_mute", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class Audio extends JsApiPlugin {
    @Override
    protected boolean execute(String method, JSONObject param, JsCallBackContext context) {
        boolean consume = false;
        if (TextUtils.equals("is_mute", method)) {
            consume = true;
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            Map map = new HashMap();
            // A stream counts as muted only when its volume index is exactly 0. Example: media at
            // 0 and system at 5 gives {"media_mute":true,"system_mute":false}.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            map.put("media_mute", volume == 0); //已静音
            volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            map.put("system_mute", volume == 0);
            context.success(JSON.toJSONString(map));
        }
        // Any other method name leaves consume false, so the call is reported as not handled.
        return consume;
    }
}
