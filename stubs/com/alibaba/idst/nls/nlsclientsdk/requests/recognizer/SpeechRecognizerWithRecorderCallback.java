// Callback interface of the NLS speech SDK's recorder-driven recognizer, as the app implements it.
package com.alibaba.idst.nls.nlsclientsdk.requests.recognizer;

public interface SpeechRecognizerWithRecorderCallback {

    void onRecognizedStarted();

    void onVoiceData(byte[] bytes, int size);

    void onVoiceVolume(int volume);

    void onRecognizedResultChanged(String result, int code);

    void onRecognizedCompleted(String result, int code);

    void onChannelClosed(String msg, int code);

    void onTaskFailed(String msg, int code);
}
