/*
 * Static logging front for the container: each static call formats its message only when arguments
 * are given, then hands it to sLog, which writes to the Android log through LogImpl. Overloads
 * that take a Throwable skip formatting and pass the cause on. Every static call goes through the
 * one shared sLog.
 */
package com.taobao.trip.h5container.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Log of the H5 container. Messages with arguments are formatted with String.format first; a
 * Throwable as the third argument is logged as the cause.
 */
public class LogHelper {

    /**
     * Each level comes in two forms, with and without a cause, matching the static methods below.
     */
    public interface ILog {
        void d(String tag, String message);

        void d(String tag, String message, Throwable t);

        void e(String tag, String message);

        void e(String tag, String message, Throwable t);

        void i(String tag, String message);

        void i(String tag, String message, Throwable t);

        void v(String tag, String message);

        void v(String tag, String message, Throwable t);

        void w(String tag, String message);

        void w(String tag, String message, Throwable t);

        boolean isLogLevelEnabled(int level);
    }

    /**
     * Writes to the Android log.
     */
    public static class LogImpl implements ILog {

        /**
         * Prints the full trace into a string; a null Throwable gives an empty string rather than
         * an exception.
         */
        public static String getStackTraceText(Throwable t) {
            if (t == null) {
                return "";
            }
            StringWriter writer = new StringWriter();
            t.printStackTrace(new PrintWriter(writer));
            return writer.toString();
        }

        /**
         * Every level is written.
         */
        @Override
        public boolean isLogLevelEnabled(int level) {
            return true;
        }

        @Override
        public void d(String tag, String message) {
            // String.valueOf makes a null message appear as the text null instead of passing null
            // to the Android log.
            Log.d(tag, String.valueOf(message));
        }

        @Override
        public void d(String tag, String message, Throwable t) {
            Log.d(tag, String.valueOf(message), t);
        }

        @Override
        public void e(String tag, String message) {
            Log.e(tag, String.valueOf(message));
        }

        @Override
        public void e(String tag, String message, Throwable t) {
            Log.e(tag, String.valueOf(message), t);
        }

        @Override
        public void i(String tag, String message) {
            Log.i(tag, String.valueOf(message));
        }

        @Override
        public void i(String tag, String message, Throwable t) {
            Log.i(tag, String.valueOf(message), t);
        }

        @Override
        public void v(String tag, String message) {
            Log.v(tag, String.valueOf(message));
        }

        @Override
        public void v(String tag, String message, Throwable t) {
            Log.v(tag, String.valueOf(message), t);
        }

        @Override
        public void w(String tag, String message) {
            Log.w(tag, String.valueOf(message));
        }

        @Override
        public void w(String tag, String message, Throwable t) {
            Log.w(tag, String.valueOf(message), t);
        }
    }

    /**
     * Every static call reaches this LogImpl, so no level is filtered out before the Android log.
     */
    private static ILog sLog = new LogImpl();

    /**
     * Example: ("id=%d", 5) gives "id=5". With no arguments the message is returned as is, so a
     * bare % needs no escaping. If formatting throws, as for ("100%", 1), the raw message is
     * logged.
     */
    private static String format(String message, Object... args) {
        if (message != null && args != null && args.length > 0) {
            try {
                return String.format(message, args);
            } catch (Exception ignored) {
                // not a format string: logged as given
            }
        }
        return message;
    }

    /**
     * Java picks this varargs form only when no fixed-arity overload fits, so d(tag, msg,
     * someThrowable) reaches the Throwable form below, while d(tag, msg, 1, 2) is formatted.
     */
    public static void d(String tag, String message, Object... args) {
        sLog.d(tag, format(message, args));
    }

    /**
     * The message is passed through unformatted, even if it contains % signs.
     */
    public static void d(String tag, String message, Throwable t) {
        sLog.d(tag, message, t);
    }

    public static void e(String tag, String message, Object... args) {
        sLog.e(tag, format(message, args));
    }

    public static void e(String tag, String message, Throwable t) {
        sLog.e(tag, message, t);
    }

    public static void i(String tag, String message, Object... args) {
        sLog.i(tag, format(message, args));
    }

    public static void i(String tag, String message, Throwable t) {
        sLog.i(tag, message, t);
    }

    public static void v(String tag, String message, Object... args) {
        sLog.v(tag, format(message, args));
    }

    public static void v(String tag, String message, Throwable t) {
        sLog.v(tag, message, t);
    }

    public static void w(String tag, String message, Object... args) {
        sLog.w(tag, format(message, args));
    }

    public static void w(String tag, String message, Throwable t) {
        sLog.w(tag, message, t);
    }
}
