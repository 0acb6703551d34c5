/*
 * Runs a task repeatedly on the main thread by having a Handler repost this object after each run.
 * start() sets the status to Running and schedules the first run. Each run() executes the task and
 * schedules the next run only while the status is Running, so stop() ends the chain by changing
 * the status and clearing pending posts.
 */
package com.taobao.alimama.component.view.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 基于handler的定时器
 */
public class HandlerTimer implements Runnable {

    private Handler handler;
    private Runnable task;
    protected long interval;

    protected TimerStatus status;

    public HandlerTimer(long time, Runnable runnable) {
        // 注意，保证定时器回调在主线程
        Handler tempHandler = new Handler(Looper.getMainLooper());
        this.interval = time;
        this.task = runnable;
        this.handler = tempHandler;
        status = TimerStatus.Waiting;
    }

    /**
     * 启动定时器
     */
    public void start() {
        // Drops any pending post of this timer, so calling start() twice does not schedule two
        // parallel chains.
        handler.removeCallbacks(this);
        status = TimerStatus.Running;
        handler.postDelayed(this, interval);
    }

    /**
     * 停止
     */
    public void stop() {
        status = TimerStatus.Stopped;
        // Clears every pending callback and message on this timer's own handler, so no further
        // run() fires.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void run() {
        // Any status other than Running returns without reposting, which ends the repeating chain.
        if (status == TimerStatus.Waiting || status == TimerStatus.Paused || status == TimerStatus.Stopped) {
            return;
        }
        task.run();
        handler.removeCallbacks(this);
        // The next run is posted after the task returns, so the real period is interval plus the
        // task's own run time.
        handler.postDelayed(this, interval);
    }

    /**
     * 定时器状态
     */
    public enum TimerStatus {
        Waiting(0, "待启动"),
        Running(1, "运行中"),
        Paused(-1, "暂停"),
        Stopped(-2, "停止"),
        ;
        private int code;
        private String desc;

        TimerStatus(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

}
