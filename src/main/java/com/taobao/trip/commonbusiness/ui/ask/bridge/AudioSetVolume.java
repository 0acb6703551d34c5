/*
 * Handles the JS bridge call "audio_set_volume" by mapping a 0-10 "volume" parameter onto the
 * chosen stream's own range and applying it. An empty volume is answered with an error. Otherwise
 * the value is parsed, clamped, scaled to the stream maximum and set, and the callback gets
 * success with no payload.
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

@JsApiMetaData(method = "audio_set_volume",
        securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class AudioSetVolume extends JsApiPlugin {

    private static final String TAG = "AudioSetVolume";

    private AudioManager mAudioManager;

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext bridgeCallback) {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        String volumeStr = params.getString("volume");
        // A missing volume is reported through the error callback, but true still marks the call
        // as handled.
        if (TextUtils.isEmpty(volumeStr)) {
            bridgeCallback.error("volume is empty");
            return true;
        }

        // A value that is not a number stays 0 after the logged failure, so the stream is set to
        // zero.
        int volume = 0;
        try {
            volume = Integer.parseInt(volumeStr);
        } catch (NumberFormatException e) {
            UniApi.getLogger().e(TAG, "parseInt error " + e.getMessage());
        }
        // Requested volume is on a 0-10 scale
        volume = Math.max(0, Math.min(10, volume));
        String typeStr = params.getString("type");
        // "type" picks the stream, the same way as for the get call; a missing or unparsable value
        // means the music stream.
        int type = AudioManager.STREAM_MUSIC;
        if (!TextUtils.isEmpty(typeStr)) {
            try {
                type = Integer.parseInt(typeStr);
            } catch (NumberFormatException e) {
                UniApi.getLogger().e(TAG, "parseInt error " + e.getMessage());
            }
        }
        // Maps the 0-10 level onto the stream range and truncates. For example, level 5 with max
        // 15 gives 7.5, which becomes 7, and level 1 with max 7 gives 0.7, which becomes 0. The
        // check below bumps that to 1, so any non-zero request stays audible.
        int correctVolume = (int) ((volume / 10.0f) * mAudioManager.getStreamMaxVolume(type));
        if (volume > 0 && correctVolume == 0) {
            correctVolume = 1;
        }


        // Flags are 0, so no flag such as showing the system volume UI is passed with the change.
        mAudioManager.setStreamVolume(type, correctVolume, 0);

        bridgeCallback.success();
        return true;
    }
}
