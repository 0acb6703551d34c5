/*
 * Exposes a "tts" bridge method that prepares a shared AudioTrack and a lazily built speech
 * client. The client's listener writes incoming PCM byte chunks into that track. Both objects
 * belong to the plugin instance and are built on the first call, the track before the client, so
 * the listener always finds a track. The listener answers whichever JS callback is in
 * currentCallback, which only calls made while the track is not playing set. onPause stops the
 * track and onDestroy releases it; if the track was never created, the resulting exception is
 * swallowed.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.nlsclient.ServiceType;
import com.taobao.trip.nlsclient.VoiceNlsClient;
import com.taobao.trip.nlsclient.VoiceNlsLisener;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.Objects;

@JsApiMetaData(
    method = "tts"
)
@AutoService(JsApiPlugin.class)
public class VoiceTTS extends JsApiPlugin {
    /**
     * Null until construction succeeds, then reused by every later call and by the listener.
     */
    private AudioTrack audioTrack;

    /**
     * Built once, on the first call that carries a data object, so only that call's appkey is
     * used; later appkey values are ignored.
     */
    VoiceNlsClient voiceNlsClient;

    /**
     * Volatile because execute writes it on the calling thread, while the client's listener may
     * read it on another thread.
     */
    private volatile JsCallBackContext currentCallback;

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        // The track is created lazily as 16 kHz mono 16-bit PCM in streaming mode, using the
        // platform's minimum buffer size. If the constructor throws, audioTrack stays null, the
        // call fails and the next call tries again.
        if(audioTrack == null) {
            // At 16000 samples per second with 2 bytes per mono sample, the track consumes 32000
            // bytes of PCM per second.
            int ttsSampleRateInHz = 16000;
            int ttsMinFrame = AudioTrack.getMinBufferSize(ttsSampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, ttsSampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, ttsMinFrame, AudioTrack.MODE_STREAM);
            } catch (Throwable e){
                UniApi.getLogger().e("VoiceTTS", "init AudioTrack error: " + e);
            }

            if(audioTrack == null) {
                callback.error("initVoiceTTS error!");
                return false;
            }
        }

        // With null params, the method returns true once the track exists and answers no callback.
        if(params != null) {
            JSONObject data = params.getJSONObject("data");
            if(data == null) {
                callback.error("data is null!");
                return false;
            }

            if(voiceNlsClient == null) {
                String appkey = data.getString("appkey");
                VoiceNlsClient.Build builder = new VoiceNlsClient.Build();
                builder.setServiceType(ServiceType.TTS);
                builder.setAppId(appkey);
                builder.setContext(StaticContext.getApplication());
                builder.setListener(new VoiceNlsLisener() {
                    @Override
                    public void onTtsResult(int code, byte[] bytes) {
                        // Reads the volatile field once, so every branch of this event uses the
                        // same callback even if execute replaces it meanwhile.
                        final JsCallBackContext callback = currentCallback;
                        switch (code) {
                            // Code 11 starts playback before writing the first chunk, and code 12
                            // only appends. In streaming mode, write blocks until the chunk fits
                            // in the track buffer.
                            case 11: 
                                try {
                                    audioTrack.play();
                                    //write audio to AudioTrack
                                    audioTrack.write(bytes, 0, bytes.length);
                                } catch (Throwable e){
                                }
                                break;
                            case 12: 
                                try {
                                    audioTrack.write(bytes, 0, bytes.length);
                                } catch (Throwable e){
                                }
                                break;
                            // Code 13 resolves with success and then stops the track; a streaming
                            // track plays out the data already written before it stops.
                            case 13: 
                                callback.success();

                                try {
                                    audioTrack.stop();
                                } catch (Throwable e){
                                }
                                break;
                            // Code -3 and every other code take the same path: an error with no
                            // message, then a stop.
                            case -3: 
                                callback.error();
                                try {
                                    audioTrack.stop();
                                } catch (Throwable e) {
                                }
                                break;
                            default: 
                                callback.error();
                                try {
                                    audioTrack.stop();
                                } catch (Throwable e) {
                                }
                                break;
                        }

                    }
                });

                voiceNlsClient = builder.build();
            }

            String text = data.getString("text");
            String voice = data.getString("whos_voice");

            // A call that arrives while audio is playing skips this block, so it leaves
            // currentCallback unchanged and still returns true.
            if(audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                currentCallback = callback;
                if(!TextUtils.isEmpty(voice)) {
                    Objects.requireNonNull(voiceNlsClient);
                }

                if(!TextUtils.isEmpty(text)) {
                    synchronized (voiceNlsClient) {
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onDestroy() {
        try {
            audioTrack.release();
        } catch (Throwable e){}
    }

    @Override
    public void onPause() {
        try {
            audioTrack.stop();
        } catch (Throwable e){}
    }
}
