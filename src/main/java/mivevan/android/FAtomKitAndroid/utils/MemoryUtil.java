/*
 * Reports device and app memory in megabytes. getMemoryInfo gets system-wide available and total
 * RAM from ActivityManager, and this process's heap in use from the Java runtime.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MemoryUtil {

    public static transient volatile IpChange $ipChange;
  private Context context;

    static {
        ReportUtil.a(-1703283603);
    }

    public MemoryUtil(Context context) {
        this.context = context;
    }

    public float[] getMemoryInfo() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (float[]) ipChange.ipc$dispatch("a.()[F", new Object[]{this});
        }
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Bytes are first divided by 1024 as a long, dropping any partial kilobyte, and then
        // divided as a float. For example, 2,147,483,648 bytes gives 2048.0.
        float mAvailMem = info.availMem / 1024 / 1024.0f;
        float mTotalMem = info.totalMem / 1024 / 1024.0f;
        float mUsedMem = mTotalMem - mAvailMem;
        Runtime runtime = Runtime.getRuntime();//获取Runtime
        // Heap in use is the current heap size minus its free part.
        long vmAlloc = runtime.totalMemory() - runtime.freeMemory();
        // The order is used RAM, available RAM, then heap in use, all in megabytes.
        return new float[]{mUsedMem, mAvailMem, vmAlloc / 1024.0f / 1024.0f};
    }
}
