/*
 * Static logging facade that forwards every call to the replaceable logger field; setting that
 * field to null silences all logging. The default implementation writes through TLog under the
 * module "FRemoter".
 */
package com.zenvelix.android.so.fremoter;

import com.taobao.tao.log.TLog;

public class Log {
    /**
     * Public and non-final, so another ILog can be installed. Each static method checks it for
     * null on every call.
     */
    public static ILog logger = new FRemoterLog();

    public interface ILog {
        void d(String tag, String msg);

        void d(String tag, Throwable tr);

        void e(String tag, String msg);

        void e(String tag, Throwable tr);

        void i(String tag, String msg);

        void i(String tag, Throwable tr);

        void v(String tag, String msg);

        void v(String tag, Throwable tr);

        void w(String tag, String msg);

        void w(String tag, Throwable tr);
    }

    /**
     * Default ILog. Its String forms log under module "FRemoter" with the caller's tag.
     */
    private static class FRemoterLog implements ILog {
        static final String MODULE = "FRemoter";

        private FRemoterLog() {
        }

        public void d(String tag, String msg) {
            TLog.logd(MODULE, tag, msg);
        }

        public void e(String tag, String msg) {
            TLog.loge(MODULE, tag, msg);
        }

        public void i(String tag, String msg) {
            TLog.logi(MODULE, tag, msg);
        }

        public void v(String tag, String msg) {
            TLog.logv(MODULE, tag, msg);
        }

        public void w(String tag, String msg) {
            TLog.logw(MODULE, tag, msg);
        }

        /**
         * The Throwable forms of d, i and v log only the message and ignore a null throwable. The
         * e and w forms pass the throwable itself, using the tag as the module and an empty
         * message.
         */
        public void d(String tag, Throwable tr) {
            if (tr != null) {
                TLog.logd(MODULE, tag, tr.getMessage());
            }
        }

        public void e(String tag, Throwable tr) {
            TLog.loge(tag, "", tr);
        }

        public void i(String tag, Throwable tr) {
            if (tr != null) {
                TLog.logi(MODULE, tag, tr.getMessage());
            }
        }

        public void v(String tag, Throwable tr) {
            if (tr != null) {
                TLog.logv(MODULE, tag, tr.getMessage());
            }
        }

        public void w(String tag, Throwable tr) {
            TLog.logw(tag, "", tr);
        }
    }

    /**
     * The static entry points mirror ILog one for one.
     */
    public static void d(String tag, String msg) {
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logger != null) {
            logger.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (logger != null) {
            logger.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logger != null) {
            logger.w(tag, msg);
        }
    }

    public static void d(String tag, Throwable tr) {
        if (logger != null) {
            logger.d(tag, tr);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (logger != null) {
            logger.e(tag, tr);
        }
    }

    public static void i(String tag, Throwable tr) {
        if (logger != null) {
            logger.i(tag, tr);
        }
    }

    public static void v(String tag, Throwable tr) {
        if (logger != null) {
            logger.v(tag, tr);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (logger != null) {
            logger.w(tag, tr);
        }
    }
}
