package com.zenvelix.initflow.core.internel;

import android.os.AsyncTask;

import com.zenvelix.initflow.api.InitWork;

/**
 * Three executors shared by the whole process, and the platform's shared pool for Pool works. Each
 * InitWork is wrapped in a Worker so its failure is logged, not thrown. The second init thread uses
 * BackgroundWorker.
 */
public class WorkScheduler {

    private static InitThreadExcutor initExcutor = new InitThreadExcutor();
    private static InitSecondThreadExcutor initSecondExcutor = new InitSecondThreadExcutor();
    private static MainThreadExcutor mainExcutor = new MainThreadExcutor();

    public static void submitToMainThread(InitWork work) {
        Worker worker = new Worker();
        worker.add(work);
        mainExcutor.excute(worker);
    }

    public static void submitToInitThread(InitWork work) {
        Worker worker = new Worker();
        worker.add(work);
        initExcutor.excute(worker);
    }

    public static void submitToInitSecondThread(InitWork work) {
        Worker worker = new BackgroundWorker();
        worker.add(work);
        initSecondExcutor.excute(worker);
    }

    public static void sumit(InitWork work) {
        Worker worker = new Worker();
        worker.add(work);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(worker);
    }

    /**
     * The delayed variants are the ones StageManager uses; the delay is in milliseconds. On the
     * main thread a delay of 0 is still posted rather than run inline.
     */
    public static void submitToMainThread(InitWork work, long delay) {
        Worker worker = new Worker();
        worker.add(work);
        mainExcutor.excute(worker, delay);
    }

    public static void submitToInitThread(InitWork work, long delay) {
        Worker worker = new Worker();
        worker.add(work);
        initExcutor.excute(worker, delay);
    }

    public static void submitToInitSecondThread(InitWork work, long delay) {
        Worker worker = new BackgroundWorker();
        worker.add(work);
        initSecondExcutor.excute(worker, delay);
    }

}
