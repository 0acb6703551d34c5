/*
 * Connects the performance kit's main-thread block monitor to a local SQLite log, and remembers in
 * shared preferences whether debug monitoring is on. installBlockListener registers a listener
 * that turns every sampled stack of a block event into one row through
 * PerformanceDbHelper.insertBlockLog, tagged with the top page's class name. It then starts
 * monitoring if the stored flag allows it. startDebugMonitor and stopDebugMonitor call the monitor
 * and save the new state, so the next install restores it. Apart from the constructor, every
 * method first checks $ipChange and, when it is set, hands the call to it instead of running its
 * own body.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomPerformance.blockcanary;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performancev2.blockcanary.BlockCanaryContext;
import com.zenvelix.android.performancev2.blockcanary.BlockInfo;
import com.zenvelix.android.performancev2.blockcanary.StackSampler;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.PageStack;
import mivevan.android.FAtomKitAndroid.plugins.AtomPerformance.util.PerformanceDbHelper;
import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.Iterator;

public final class BlockCanary {
    public static transient volatile IpChange $ipChange;
    /**
     * Created on the first getInstance call; the private constructor keeps other code from making
     * more.
     */
    private static BlockCanary instance;

    static {
        ReportUtil.trackClass(969649968);
    }

    private BlockCanary() {
    }

    public static BlockCanary getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (BlockCanary) ipChange.ipc$dispatch("a.()Lfliggyx/android/FAtomKitAndroid/plugins/AtomPerformance/blockcanary/BlockCanary;", new Object[0]);
        }
        // The outer check skips locking once the instance exists, and the inner one stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BlockCanary.class) {
                if (instance == null) {
                    instance = new BlockCanary();
                }
            }
        }
        return instance;
    }

    public void startDebugMonitor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        PagePerformanceKit.getInstance().getBlockMonitor().startOnDebug();
        // Saving true makes a later installBlockListener start the monitor again.
        saveMonitorState(true);
    }

    public void stopDebugMonitor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c.()V", new Object[]{this});
            return;
        }
        PagePerformanceKit.getInstance().getBlockMonitor().stopOnDebug();
        saveMonitorState(false);
    }

    public void installBlockListener() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        PagePerformanceKit.getInstance().getBlockMonitor().setBlockListener(new BlockCanaryContext.BlockListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onBlockEvent(final String message, final long realTimeStart, final long realTimeEnd, final long threadTimeStart, final long threadTimeEnd, final ArrayList<StackSampler.StackInfo> stackInfos) {
                IpChange listenerChange = $ipChange;
                if (listenerChange != null && (listenerChange instanceof IpChange)) {
                    listenerChange.ipc$dispatch("onBlockEvent.(Ljava/lang/String;JJJJLjava/util/ArrayList;)V", new Object[]{this, message, new Long(realTimeStart), new Long(realTimeEnd), new Long(threadTimeStart), new Long(threadTimeEnd), stackInfos});
                } else if (stackInfos != null && !stackInfos.isEmpty()) {
                    // Each sampled stack is stored as its own log row, tagged with the current page
                    Iterator<StackSampler.StackInfo> iterator = stackInfos.iterator();
                    while (iterator.hasNext()) {
                        StackSampler.StackInfo stackInfo = iterator.next();
                        // Every sample of one event gets the same four timings, so an event with
                        // three samples yields three rows with equal timeStart and timeCost but
                        // different stacks.
                        BlockInfo blockInfo = BlockInfo.newInstance().setMainThreadTimeCost(realTimeStart, realTimeEnd, threadTimeStart, threadTimeEnd).setThreadStack(stackInfo).flushString();
                        PageStack.PageInfo topPage = PageStack.getInstance().getTopPage();
                        // With no page on the stack, the sample is not stored, only logged.
                        if (topPage != null) {
                            PerformanceDbHelper.insertBlockLog(StaticContext.context(), blockInfo.timeStart, message, stackInfo.name, blockInfo.getStackString(), topPage.className, blockInfo.timeCost);
                        } else {
                            Log.d("BlockCanaryInternals", "getCurrentPage is null");
                        }
                    }
                }
            }
        });
        // The flag defaults to true, so on a first run the monitor starts; once stopDebugMonitor
        // has saved false, it stays off across installs.
        if (isMonitorOpen()) {
            getInstance().startDebugMonitor();
        }
    }

    public void saveMonitorState(boolean open) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(open)});
        } else {
            // apply() writes asynchronously, so this returns before the value reaches disk.
            FSharedPreferences.getPreferences("BlockCanary").edit().putBoolean("is_monitor_open", open).apply();
        }
    }

    private boolean isMonitorOpen() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("e.()Z", new Object[]{this})).booleanValue();
        }
        return FSharedPreferences.getPreferences("BlockCanary").getBoolean("is_monitor_open", true);
    }
}
