/*
 * Two shared factories name each new thread so that tlog work can be identified. Threads come back
 * unstarted, inheriting priority and daemon status from the calling thread.
 */
package app.bridge;

import java.util.concurrent.ThreadFactory;

// 按 kind 创建 tlog 普通线程或写线程
public final class TlogThreadFactory implements ThreadFactory {

    public static final TlogThreadFactory tlogFactory = new TlogThreadFactory(0);
    public static final TlogThreadFactory tlogWriteFactory = new TlogThreadFactory(1);

    public final int kind;

    public TlogThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        // Any kind other than 0 gives the thread the write-thread name.
        switch (kind) {
            case 0:
                return new Thread(runnable, "tlog-thread");
            default:
                return new Thread(runnable, "tlog-write-thread");
        }
    }
}
