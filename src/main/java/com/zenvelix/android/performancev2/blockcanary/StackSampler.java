/*
 * Samples a watched thread's stack at a fixed interval and keeps a time-keyed history of stacks
 * that stayed unchanged across consecutive samples. doSample compares each stack's text with the
 * previous sample held in lastStackTrace and records a StackInfo only on a repeat. stackHistory is
 * static, so every sampler instance shares it, and getThreadStackEntries reads it back for a time
 * window. Both methods lock on the map. When $ipChange is set, the non-constructor methods hand
 * their call to ipc$dispatch and return its result instead.
 */
package com.zenvelix.android.performancev2.blockcanary;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StackSampler extends AbstractSampler {

    public static transient volatile IpChange $ipChange;

    /**
     * Keys are wall-clock milliseconds at insertion, so the first key is the oldest entry, which
     * eviction relies on. Two records made in the same millisecond share a key, and the later one
     * replaces the earlier.
     */
    private static final LinkedHashMap<Long, StackInfo> stackHistory;

    private String lastStackTrace;
    private String lastName;
    private Thread sampledThread;
    private int maxEntryCount = 100;

    static {
        ReportUtil.a(-390254248);
        stackHistory = new LinkedHashMap<>();
    }

    public StackSampler(Thread thread, int entryCount, long sampleInterval) {
        super(sampleInterval);
        sampledThread = thread;
        maxEntryCount = entryCount;
    }

    public StackSampler(Thread thread, long sampleInterval) {
        this(thread, 100, sampleInterval);
    }

    /**
     * Both bounds are exclusive. With 1000 and 2000, an entry keyed 1500 is returned and entries
     * keyed 1000 or 2000 are not.
     */
    public ArrayList<StackInfo> getThreadStackEntries(long startTime, long endTime) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ArrayList<StackInfo>) ipChange.ipc$dispatch("getThreadStackEntries.(JJ)Ljava/util/ArrayList;", new Object[]{this, new Long(startTime), new Long(endTime)});
        }
        ArrayList<StackInfo> result = new ArrayList<>();
        synchronized (stackHistory) {
            for (long entryEnd : stackHistory.keySet()) {
                if (startTime < entryEnd && entryEnd < endTime) {
                    result.add(stackHistory.get(entryEnd));
                }
            }
        }
        return result;
    }

    @Override
    public void clear() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("clear.()V", new Object[]{this});
            return;
        }
        // Only the comparison state is reset, and the shared history is kept.
        lastStackTrace = null;
        lastName = null;
    }

    @Override
    public void doSample() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("doSample.()V", new Object[]{this});
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stackVal = new StringBuilder();
        StackTraceElement[] stackArray = sampledThread.getStackTrace();
        boolean findName = false;
        String name = "";
        String stackKey = "";
        // stackKey holds the top frame. name holds the first frame containing any entry from the
        // provider's list, which is fetched again for each frame until a match is found.
        for (StackTraceElement stack : stackArray) {
            String stackElement = stack.toString();
            stackVal.append(stackElement).append("\r\n");
            if (TextUtils.isEmpty(stackKey)) {
                stackKey = stackElement;
            }
            if (!findName) {
                List<String> nameList = BlockCanaryInternals.getContext().provideNameList();
                if (nameList != null && !nameList.isEmpty()) {
                    for (String nameStr : nameList) {
                        if (stackElement.contains(nameStr)) {
                            name = stackElement;
                            findName = true;
                            break;
                        }
                    }
                }
            }
            stringBuilder.append(stackElement).append("\r\n");
        }
        // With no match, the top frame names the sample. An empty stack leaves both values empty.
        if (TextUtils.isEmpty(name)) {
            name = stackKey;
        }
        final String stackCompare = stringBuilder.toString();
        // A record needs this stack to equal the previous sample's, so an empty stack never
        // records.
        if (!TextUtils.isEmpty(stackCompare) && TextUtils.equals(lastStackTrace, stackCompare)) {
            // lastStackTrace stays unchanged here, so later samples of the same stack return at
            // this point without adding duplicates.
            if (TextUtils.equals(name, lastName)) {
                return;
            }
            lastName = name;
            final StackInfo stackInfo = new StackInfo();
            stackInfo.name = name;
            stackInfo.startTime = System.currentTimeMillis();
            stackInfo.stack = stackVal.toString();
            synchronized (stackHistory) {
                // At or over capacity the oldest entries are dropped. A count of zero or less leaves the
                // history unbounded.
                while (stackHistory.size() >= maxEntryCount && maxEntryCount > 0) {
                    stackHistory.remove(stackHistory.keySet().iterator().next());
                }
                stackHistory.put(System.currentTimeMillis(), stackInfo);
            }
        } else {
            // A new stack only becomes the baseline, and it is recorded if the next sample repeats
            // it.
            lastStackTrace = stackCompare;
        }
    }

    public static final class StackInfo {
        public static transient volatile IpChange $ipChange;
        public String name;
        public String stack;
        public long startTime;

        static {
            ReportUtil.a(235963114);
        }

        @Override
        public String toString() {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
            } else {
                // The text is the full stack, one frame per CRLF-terminated line.
                return stack;
            }
        }

    }

}
