/*
 * Wires the evaluator together: the setters store the application and handler in Global, and start
 * builds an AliAIHardware and hands it to AliHardware, AliLifecycle and DeviceInfoReporter.
 */
package com.ali.alihadeviceevaluator;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.ali.alihadeviceevaluator.util.Global;

public class AliHardwareInitializer {

    /**
     *  硬件的监听
     */
    public interface HardwareListener {

    }

    private HardwareListener listener;

    /**
     * 设置一个公共的context给各个地方使用
     *
     * @return this
     */
    public AliHardwareInitializer setApplication(Application application) {
        Global.application = application;
        return this;
    }

    /**
     * 设置一个公共的handler给各个地方使用
     *
     * @return this
     */
    public AliHardwareInitializer setHandler(Handler handler) {
        Global.mainHandler = handler;
        return this;
    }

    /**
     * 开始初始化硬件信息
     */
    public void start() {
        // Without an application, start only logs, so setApplication must be called first.
        if (null == Global.application) {
            Log.e("DeviceEvaluator", "you must setContext before start!");
            return;
        }
        AliAIHardware aiHardware = new AliAIHardware();
        aiHardware.setListener(listener);
        aiHardware.start();
        AliHardware.setDelegate(new HardwareDelegate(aiHardware));
        // A second start replaces the delegate and the reporter's hardware, but AliLifecycle keeps
        // its first instance and only logs.
        AliLifecycle.register(Global.application, aiHardware);
        DeviceInfoReporter.setHardware(aiHardware);
    }

}
