// Replacement for the device evaluator's memory tracker: device, heap and process memory in KB from Android's own calls.
package com.ali.alihadeviceevaluator.mem;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.ali.alihadeviceevaluator.util.Global;

public class AliHAMemoryTracker {

    /** {total, available} in KB */
    public long[] getDeviceMemory() {
        long[] result = new long[2];
        ActivityManager manager = (ActivityManager) Global.application.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        result[0] = info.totalMem / 1024;
        result[1] = info.availMem / 1024;
        return result;
    }

    /** {max, used} in KB */
    public long[] getJavaHeap() {
        Runtime runtime = Runtime.getRuntime();
        return new long[]{runtime.maxMemory() / 1024, (runtime.totalMemory() - runtime.freeMemory()) / 1024};
    }

    /** {size, allocated} in KB */
    public long[] getNativeHeap() {
        return new long[]{Debug.getNativeHeapSize() / 1024, Debug.getNativeHeapAllocatedSize() / 1024};
    }

    /** {dalvik, native, other} proportional set sizes in KB */
    public long[] getProcessMemory(Context context, int pid) {
        long[] result = new long[3];
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[]{pid});
        if (infos != null && infos.length > 0 && infos[0] != null) {
            result[0] = infos[0].dalvikPss;
            result[1] = infos[0].nativePss;
            result[2] = infos[0].otherPss;
        }
        return result;
    }
}
