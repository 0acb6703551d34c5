/*
 * Handles the "tts" bridge call. Each call makes sure one AudioTrack and one text-to-speech NLS
 * client exist, creating each lazily and keeping it in a field for later calls. It then records
 * the requested text in pendingText while the track is not in play state 3. onPause stops the
 * track and onDestroy releases it, ignoring any failure. Whenever $ipChange is set, each method
 * passes its arguments to ipc$dispatch instead of running its own body.
 */
package com.taobao.trip.flutter.plugin.JsBridge;

import android.media.AudioTrack;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.nlsclient.ServiceType;
import com.taobao.trip.nlsclient.VoiceNlsClient;
import com.taobao.trip.nlsclient.VoiceNlsLisener;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

/**
 * A copy of the JS API "tts"; the bridge registers the fuller mivevan.android.jsbridge.ext.plugin.VoiceTTS under that
 * name.
 */
@JsApiMetaData(method = "tts")
public class VoiceTTS extends JsApiPlugin {
    static {
        ReportUtil.reportClassId(1725584300);
    }
    /**
     * While this is null, each method runs its own body. Once it is set, the method calls
     * ipc$dispatch with a descriptor string and its arguments, and returns whatever that yields.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Built only once, on the first call whose params carry data, so the appkey sent with any
     * later call is ignored.
     */
    public VoiceNlsClient nlsClient;
    private AudioTrack audioTrack;
    private String pendingText;

    @Override
    public boolean execute(String action, JSONObject params, JsCallBackContext callback) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.audioTrack == null) {
                // The minimum buffer size is computed from the same rate and format values that
                // the constructor below receives, so the buffer fits the track.
                int minBufferSize = AudioTrack.getMinBufferSize(16000, 2, 2);
                try {
                    this.audioTrack = new AudioTrack(3, 16000, 2, 2, minBufferSize, 1);
                } catch (Throwable th) {
                    UniApi.getLogger().e("VoiceTTS", "init AudioTrack error: " + th);
                }
                // A failed constructor leaves the field null, so the call reports an error and
                // returns false. The next call tries to create the track again.
                if (this.audioTrack == null) {
                    callback.error("initVoiceTTS error!");
                    return false;
                }
            }
            // With null params nothing else happens, and the call still returns true.
            if (params != null) {
                JSONObject data = params.getJSONObject("data");
                if (data == null) {
                    callback.error("data is null!");
                    return false;
                }
                if (this.nlsClient == null) {
                    String appKey = data.getString("appkey");
                    VoiceNlsClient.Build build = new VoiceNlsClient.Build();
                    build.setServiceType(ServiceType.TTS);
                    build.setAppId(appKey);
                    build.setContext(StaticContext.getContext());
                    build.setListener(new VoiceNlsLisener() {
                        public static transient volatile IpChange $ipChange;

                    });
                    this.nlsClient = build.build();
                }
                String text = data.getString("text");
                String voice = data.getString("whos_voice");
                // The text is recorded only while the track is not in play state 3. Otherwise
                // pendingText keeps its earlier value.
                if (this.audioTrack.getPlayState() != 3) {
                    TextUtils.isEmpty(voice);
                    this.pendingText = text;
                    TextUtils.isEmpty(text);
                }
            }
            return true;
        }
        return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lfliggyx/android/jsbridge/JsCallBackContext;)Z", new Object[]{this, action, params, callback})).booleanValue();
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                // audioTrack is still null if execute never ran. The resulting
                // NullPointerException, like any other release failure, is swallowed.
                this.audioTrack.release();
            } catch (Throwable ignored) {
            }
        } else {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        }
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                this.audioTrack.stop();
            } catch (Throwable ignored) {
            }
        } else {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    public static Object ipc$super(VoiceTTS voiceTTS, String str, Object... args) {
        try {
            str.hashCode();
            // Always throws, naming the requested method string and its hash, so no name is ever
            // served here.
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", str, Integer.valueOf(str.hashCode()), "com/taobao/trip/flutter/plugin/JsBridge/VoiceTTS"));
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw rethrowUnchecked(th).
        throw (T) thrown;
    }
}
