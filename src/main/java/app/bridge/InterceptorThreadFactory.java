/*
 * Each shared instance produces threads named after its tlog role, so they can be told apart in
 * thread dumps. Threads are returned unstarted and otherwise inherit priority and daemon status
 * from the calling thread.
 */
package app.bridge;

import com.taobao.tao.log.interceptor.TLogInterceptorManager;

import java.util.concurrent.ThreadFactory;

// 按 kind 创建 tlog 实时生产、实时消费或拦截器线程
public final class InterceptorThreadFactory implements ThreadFactory {

    public static final InterceptorThreadFactory realtimeProducerFactory = new InterceptorThreadFactory(0);
    public static final InterceptorThreadFactory realtimeConsumerFactory = new InterceptorThreadFactory(1);
    public static final InterceptorThreadFactory interceptorFactory = new InterceptorThreadFactory(2);

    public final int kind;

    public InterceptorThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:
                return new Thread(runnable, "tlog-realtime-producer");
            case 1:
                return new Thread(runnable, "tlog-realtime-consumer");
            // Kind 2 and any other unknown kind reach this branch.
            default:
                int interceptorState = TLogInterceptorManager.e;
                Thread thread = new Thread(runnable, "tlog-interceptor");
                // Priority 1 equals Thread.MIN_PRIORITY, so interceptor threads yield to normal
                // work.
                thread.setPriority(1);
                return thread;
        }
    }
}
