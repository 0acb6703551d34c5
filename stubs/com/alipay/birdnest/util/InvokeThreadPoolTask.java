// Stand-in for the BirdNest platform's pooled task (the Alipay cashier engine is not present): a result has no
// task waiting for it.
package com.alipay.birdnest.util;

public class InvokeThreadPoolTask {

    public static class TaskResult {
    }

    public static void a(InvokeThreadPoolTask task, TaskResult result) {
    }
}
