/*
 * Supplies a thread factory that gives every thread it creates the same fixed name and priority.
 */
package mivevan.android.fusion.mtop.cache;

import java.util.concurrent.ThreadFactory;

public class ZenvelixCacheExecutor {

    static class DefaultThreadFactory implements ThreadFactory {
        private final int priority;
        private final String name;

        DefaultThreadFactory(final int priority, final String name) {
            this.priority = priority;
            this.name = name;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // Daemon status and thread group come from the calling thread, as Thread's constructor
            // sets them.
            final Thread t = new Thread(runnable);
            t.setName(name);
            t.setPriority(priority);
            return t;
        }
    }
}
