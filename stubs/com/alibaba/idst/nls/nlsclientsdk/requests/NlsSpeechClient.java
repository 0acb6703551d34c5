// Stand-in for the NLS speech SDK's client: no speech service is reachable here; it only hands out recognizers that report the service as unavailable.
package com.alibaba.idst.nls.nlsclientsdk.requests;

import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorder;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorderCallback;

public class NlsSpeechClient {

    private final String url;
    private final String token;

    private NlsSpeechClient(String url, String token) {
        this.url = url;
        this.token = token;
    }

    public static NlsSpeechClient getInstance(String url, String token) {
        return new NlsSpeechClient(url, token);
    }

    public SpeechRecognizerWithRecorder createRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        return new SpeechRecognizerWithRecorder(this, token, callback);
    }

    public void shutdown() {
    }
}
