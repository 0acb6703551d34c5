/*
 * Holds one block report built through a fluent chain. setMainThreadTimeCost stores the wall and
 * thread durations and formats the wall start and end, and setThreadStack copies one sampled
 * stack. flushString must be called after those before getStackString or toString show the stack.
 * Times are formatted in the device's time zone with millisecond precision.
 */
package com.zenvelix.android.performancev2.blockcanary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One block as reported: when it started, how long it took on the wall clock and on the main
 * thread, and one stack sampled during it.
 */
public class BlockInfo {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public long timeCost;
    public long threadTimeCost;
    public String timeStart;
    public String timeEnd;
    public String stackTimeStart;
    public String stackName;
    private String stack;
    private final StringBuilder stackBuilder = new StringBuilder();

    public static BlockInfo newInstance() {
        return new BlockInfo();
    }

    /**
     * SimpleDateFormat keeps mutable state, so a new one per call avoids sharing an instance.
     */
    private static String format(long time) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(time));
    }

    public BlockInfo setMainThreadTimeCost(long realTimeStart, long realTimeEnd, long threadTimeStart, long threadTimeEnd) {
        // Both are plain differences in the caller's units. For example, a wall start of 1000 and
        // end of 2500 gives timeCost 1500, and threadTimeCost can be smaller when the thread was
        // waiting.
        timeCost = realTimeEnd - realTimeStart;
        threadTimeCost = threadTimeEnd - threadTimeStart;
        timeStart = format(realTimeStart);
        timeEnd = format(realTimeEnd);
        return this;
    }

    public BlockInfo setThreadStack(StackSampler.StackInfo stackInfo) {
        // A null stackInfo leaves any earlier stack, name and start time as they were.
        if (stackInfo != null) {
            stack = stackInfo.stack;
            stackName = stackInfo.name;
            stackTimeStart = format(stackInfo.startTime);
        }
        return this;
    }

    /**
     * Builds the text returned by getStackString from what was set.
     */
    public BlockInfo flushString() {
        // Reset first so repeated flushes don't append the stack twice; with no stack the text
        // becomes empty.
        stackBuilder.setLength(0);
        if (stack != null) {
            stackBuilder.append(stack);
        }
        return this;
    }

    public String getStackString() {
        return stackBuilder.toString();
    }

    @Override
    public String toString() {
        // The summary line and the stack text are separated by CRLF, and the stack part stays
        // empty until flushString has run.
        return "time = " + timeStart + ", cost = " + timeCost + ", threadCost = " + threadTimeCost + "\r\n" + getStackString();
    }
}
