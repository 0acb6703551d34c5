/*
 * Static entry point for the device score: AliHardwareInitializer.start installs a
 * HardwareDelegate, and getScore forwards to it or returns -2 until then.
 */
package com.ali.alihadeviceevaluator;

/**
 * AliHardware 提供接口获取设备的性能评分
 *
 * 通过{@link AliHardwareInitializer}进行初始化
 */
public final class AliHardware {

    private static HardwareDelegate delegate;

    /**
     * 获取设备的性能评分
     * @return 未初始化时返回 -2
     */
    public static float getScore() {
        // Reads the field once so the null check and the call use the same delegate.
        HardwareDelegate delegate = AliHardware.delegate;
        if (null != delegate) {
            return delegate.getScore();
        } else {
            return -2f;
        }
    }

    /**
     *  供AliHardwareInitializer调用
     *  delegate是处理getScore的代理类
     *  newGetScoreDelegate 新代理类
     */
    public static void setDelegate(HardwareDelegate newGetScoreDelegate) {
        delegate = newGetScoreDelegate;
    }

}
