/*
 * Process-wide Executor that forwards tasks to a delegate executor supplied at runtime through
 * setExecutor.
 */
package com.zenvelix.android.performancev2.execute;

import java.util.concurrent.Executor;

/**
 * 执行服务类
 *
 */
public class PExecutorService implements Executor{

    private Executor executor;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading makes
     * that lazy initialization thread-safe.
     */
    public static class PExecutorServiceHolder {
        private static final PExecutorService instance = new PExecutorService();

        private PExecutorServiceHolder() {
        }
    }

    private PExecutorService() {
    }

    public static PExecutorService getInstance() {
        return PExecutorServiceHolder.instance;

    }


    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        // With no executor set, tasks are silently dropped, and exceptions thrown by the
        // delegate's execute are swallowed.
        if (executor != null){
            try {
                executor.execute(command);
            }catch (Exception e){
                // 防御性编程，防止业务侧执行出错。
            }
        }
    }
}
