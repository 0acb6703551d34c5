package com.zenvelix.commonui.voicesearch;

import java.io.Serializable;

/**
 * The recognizer's asrOut JSON; result holds the recognized text.
 */
public class VoiceBean implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
