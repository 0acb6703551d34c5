/*
 * Drains AtomCaptureControl's event queue, sending each polled map over the Flutter channel as
 * "onPacketCaptured". It then clears the control's processing flag in a finally step, so the flag
 * is reset even when sending throws.
 */
package mivevan.android.Atom_Android.controls.capture;

import android.util.Log;

import java.util.Map;

public final class CaptureDrainTask implements Runnable {
    public final AtomCaptureControl captureControl;

    @Override
    public final void run() {
        AtomCaptureControl control = this.captureControl;
        try {
            int processedCount = 0;

            // 批量取出并处理所有待处理的网络数据
            try {
                // Loops until the queue reads empty. A null poll or a null channel discards the
                // item without counting it.
                while (!control.eventQueue.isEmpty()) {
                    Map dataMap = (Map) control.eventQueue.poll();
                    if (dataMap != null && control.channel != null) {
                        // 调用Flutter方法发送网络数据包
                        control.channel.invokeMethod("onPacketCaptured", dataMap);
                        processedCount++;

                        Log.d("AtomCaptureControl",
                                "已处理第 " + processedCount + " 条数据，剩余: "
                                + control.eventQueue.size());
                    }
                }

                Log.d("AtomCaptureControl", "批量处理完成，共处理 " + processedCount + " 条数据");

            } catch (Exception e) {
                Log.e("AtomCaptureControl", "批量处理数据失败", e);
            }

        } finally {
            // 处理完成后，恢复计时器轮询
            control.processing = false;
            Log.d("AtomCaptureControl", "恢复计时器轮询");
        }
    }

    public CaptureDrainTask(AtomCaptureControl captureControl) {
        this.captureControl = captureControl;
    }
}
