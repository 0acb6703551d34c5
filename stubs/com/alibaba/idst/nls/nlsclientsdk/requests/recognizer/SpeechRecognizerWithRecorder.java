// Stand-in for the NLS speech SDK's recorder-driven recognizer: it keeps its settings, records nothing, and answers start() with a task failure because no speech service is reachable.
package com.alibaba.idst.nls.nlsclientsdk.requests.recognizer;

import com.alibaba.idst.nls.nlsclientsdk.requests.NlsSpeechClient;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizerWithRecorder {

    /**
     * Server-side failure code reported when start() finds no service.
     */
    private static final int SERVICE_UNAVAILABLE = 50000000;

    protected final NlsSpeechClient client;
    protected final String token;
    protected final SpeechRecognizerWithRecorderCallback callback;
    private final Map<String, Object> customParams = new HashMap<>();
    private String appKey;
    private int sampleRate;
    private String format;
    private boolean intermediateResult;
    private boolean voiceDetection;

    public SpeechRecognizerWithRecorder(NlsSpeechClient client, String token, SpeechRecognizerWithRecorderCallback callback) {
        this.client = client;
        this.token = token;
        this.callback = callback;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void enableIntermediateResult(boolean enable) {
        this.intermediateResult = enable;
    }

    public void enableVoiceDetection(boolean enable) {
        this.voiceDetection = enable;
    }

    public void addCustomedParam(String key, Object value) {
        customParams.put(key, value);
    }

    /**
     * Both callbacks run on the caller's thread before start returns -1, so the caller hears of
     * the failure before it sees the return code.
     */
    public int start() {
        if (callback != null) {
            callback.onTaskFailed("speech service unavailable", SERVICE_UNAVAILABLE);
            callback.onChannelClosed("speech service unavailable", SERVICE_UNAVAILABLE);
        }
        return -1;
    }

    /**
     * Nothing was started, so stop only reports success. The settings above are kept but never
     * sent anywhere.
     */
    public int stop() {
        return 0;
    }

    public void cancel() {
    }
}
