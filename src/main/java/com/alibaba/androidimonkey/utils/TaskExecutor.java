/*
 * Runs background work on one lazily created scheduled pool of ten threads, held in static state
 * and shared by every caller; the singleton only gives access to schedule and execute. schedule
 * replaces a pending delayed task: it cancels the previous future if it is not done, schedules the
 * new runnable, and returns the new future for the caller to pass in next time. TbThreadFactory
 * creates the threads, numbering them with a process-wide counter and giving them a fixed
 * priority.
 */
package com.alibaba.androidimonkey.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    /**
     * 1 equals Thread.MIN_PRIORITY, applied to every pool thread.
     */
    private static int threadPriority = 1;
    private static final AtomicInteger threadCounter = new AtomicInteger();
    private static ScheduledExecutorService executor;

    public static AtomicInteger getThreadCounter() {
        return threadCounter;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one pool.
     */
    private synchronized static ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(10, new TbThreadFactory(threadPriority));
        }
        return executor;
    }

    public static TaskExecutor instance;

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    final public ScheduledFuture schedule(ScheduledFuture oldGestrueTask, Runnable newGestrueRunnable, long delayTime) {
        if (oldGestrueTask != null && !oldGestrueTask.isDone()) {
            // cancel(true) also interrupts the old task if it is already running.
            oldGestrueTask.cancel(true);
        }
        // The delay is in milliseconds: 300 runs the task 300 ms later, unless a later schedule
        // call cancels it first.
        return getExecutor().schedule(newGestrueRunnable, delayTime, TimeUnit.MILLISECONDS);
    }

    public void execute(Runnable task) {
        try {
            // submit stores any exception the task throws in the returned Future, which is
            // discarded here; the catch covers only errors raised while submitting.
            getExecutor().submit(task);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class TbThreadFactory implements ThreadFactory {
        private int priority;

        public TbThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The counter is static and shared, so the threads are named "AndroidIMonkey:0",
            // "AndroidIMonkey:1" and onward across all factories.
            final int id = TaskExecutor.getThreadCounter().getAndIncrement();

            final Thread thread = new Thread(r, "AndroidIMonkey:" + id);
            thread.setPriority(priority);
            return thread;
        }
    }


}
