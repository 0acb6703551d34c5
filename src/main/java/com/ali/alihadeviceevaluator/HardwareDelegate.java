/*
 * Wraps the AliAIHardware from AliHardwareInitializer.start for AliHardware; getScore truncates
 * the score to int, so 87.9 gives 87.
 */
package com.ali.alihadeviceevaluator;

/**
 * AliHardware才用到
 */
public class HardwareDelegate {

    private AliAIHardware hardware;

    public HardwareDelegate(AliAIHardware aiHardware) {

        hardware = aiHardware;
    }

    /**
     * 返回分数，尚无分数（小于 0）时返回 80
     */
    public int getScore() {
        float score = hardware.getScore();
        return (int)(score < 0 ? 80 : score);
    }

}
