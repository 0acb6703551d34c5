package com.taobao.trip.nlsclient.fliggyasr;

import com.alibaba.idst.nls.nlsclientsdk.requests.NlsSpeechClient;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorder;
import com.alibaba.idst.nls.nlsclientsdk.requests.recognizer.SpeechRecognizerWithRecorderCallback;

/**
 * Recorder-driven recognizer of the zenvelix ASR service; it also carries the network type the
 * client was set up with.
 */
public class ZenvelixAsrRecognizerWithRecorder extends SpeechRecognizerWithRecorder {

    private String netType;
    private String currentToken;
    private String accessKey;

    public ZenvelixAsrRecognizerWithRecorder(NlsSpeechClient client, String token, SpeechRecognizerWithRecorderCallback callback) {
        super(client, token, callback);
        currentToken = token;
    }

    /**
     * Replaces the token after the client fetched a fresh one.
     */
    public void setToken(String token, String accessKey) {
        this.currentToken = token;
        this.accessKey = accessKey;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }
}
