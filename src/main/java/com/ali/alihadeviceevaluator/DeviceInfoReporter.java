/*
 * Holds, in static fields, the AliAIHardware handed over by AliHardwareInitializer.start and an
 * enabled flag that starts true.
 */
package com.ali.alihadeviceevaluator;

/**
 * 机器性能上报
 *
 */
public class DeviceInfoReporter {
    private static AliAIHardware hardware;

    private static volatile boolean enabled = true;

    public static void setHardware(AliAIHardware aiHardware) {
        DeviceInfoReporter.hardware = aiHardware;
    }
}
