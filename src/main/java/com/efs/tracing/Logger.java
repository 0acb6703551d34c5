/*
 * Holds a replaceable static log sink for the tracing code; by default it prints to standard
 * output with a one-letter level, e.g. warn("AttributesMap", "x") prints "[W][AttributesMap] x".
 */
package com.efs.tracing;

public class Logger {
    /**
     * Public and mutable, so assigning an AndroidLogger here redirects all tracing log output.
     */
    public static ILog delegate = new DefaultLog();

    public interface ILog {
        void error(String tag, String message);

        void warn(String tag, String message);

        void info(String tag, String message);
    }

    public static class DefaultLog implements ILog {

        private void print(String level, String tag, String message) {
            System.out.printf("[%s][%s] %s%n", level, tag, message);
        }

        @Override
        public void error(String tag, String message) {
            print("E", tag, message);
        }

        @Override
        public void warn(String tag, String message) {
            print("W", tag, message);
        }

        @Override
        public void info(String tag, String message) {
            print("I", tag, message);
        }
    }
}
