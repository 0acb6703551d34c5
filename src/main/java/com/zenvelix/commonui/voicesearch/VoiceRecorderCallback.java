package com.zenvelix.commonui.voicesearch;

/**
 * Receives the text recognized by the voice search overlay.
 */
public interface VoiceRecorderCallback {
    void onVoiceValue(String value);
}
