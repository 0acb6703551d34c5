/*
 * Answers the JS bridge call "audio_get_volume" by reading the current volume of an audio stream
 * and returning it to the page as JSON {"volume": n} on a 0-10 scale. The stream type comes from
 * the optional "type" parameter, and the music stream is the default.
 */
package com.taobao.trip.commonbusiness.ui.ask.bridge;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = "audio_get_volume",
        securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class AudioGetVolume extends JsApiPlugin {

    private static final String TAG = "AudioGetVolume";

    private AudioManager mAudioManager;

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext bridgeCallback) {
        // The AudioManager is fetched once, on the first call, and reused after that.
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        String typeStr = params.getString("type");
        // A missing "type" or one that is not a number keeps the music stream; a parse failure is
        // only logged.
        int type = AudioManager.STREAM_MUSIC;
        if (!TextUtils.isEmpty(typeStr)) {
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
                UniApi.getLogger().e(TAG, "parseInt error " + e.getMessage());
            }
        }

        // Volume is reported on a 0-10 scale; a non-zero stream volume never reports 0
        int currentVolume = mAudioManager.getStreamVolume(type);
        // Scales the stream volume to tenths of its maximum and truncates. For example, 7 of 15
        // gives 4.67, which becomes 4, and 1 of 15 gives 0.67, which becomes 0 before the check
        // below.
        int volumePercent = (int) ((currentVolume / (float) mAudioManager.getStreamMaxVolume(type)) * 10);
        if (currentVolume > 0 && volumePercent <= 0) {
            volumePercent = 1;
        }

        JSONObject result = new JSONObject();
        result.put("volume", volumePercent);
        // The result is delivered as a JSON string, and true tells the bridge the call was
        // handled.
        bridgeCallback.success(result.toJSONString());
        return true;
    }

}
