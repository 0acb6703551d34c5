// Replacement for flutter_boost's setup options: initial route, Dart entrypoint, engine shell arguments, debug
// logging and whether the app reports foreground/background changes itself.
package com.idlefish.flutterboost;

public class FlutterBoostSetupOptions {
    private final String initialRoute;

    private final String dartEntrypoint;

    private final String[] shellArgs;

    private final boolean isDebugLoggingEnabled;

    private final boolean shouldOverrideBackForegroundEvent;

    private FlutterBoostSetupOptions(Builder builder) {
        this.initialRoute = builder.initialRoute;
        this.dartEntrypoint = builder.dartEntrypoint;
        this.shellArgs = builder.shellArgs;
        this.isDebugLoggingEnabled = builder.isDebugLoggingEnabled;
        this.shouldOverrideBackForegroundEvent = builder.shouldOverrideBackForegroundEvent;
    }

    /**
     * The Dart entrypoint function name.
     */
    public String a() {
        return dartEntrypoint;
    }

    /**
     * The initial route.
     */
    public String b() {
        return initialRoute;
    }

    /**
     * Whether debug logging is on.
     */
    public boolean c() {
        return isDebugLoggingEnabled;
    }

    /**
     * The engine's shell arguments.
     */
    public String[] d() {
        return shellArgs;
    }

    boolean shouldOverrideBackForegroundEvent() {
        return shouldOverrideBackForegroundEvent;
    }

    public static class Builder {
        private String initialRoute = "/";

        private String dartEntrypoint = "main";

        private String[] shellArgs;

        private boolean isDebugLoggingEnabled;

        private boolean shouldOverrideBackForegroundEvent;

        public Builder() {
        }

        /**
         * Builds the options.
         */
        public FlutterBoostSetupOptions f() {
            return new FlutterBoostSetupOptions(this);
        }

        /**
         * Sets the initial route.
         */
        public Builder g(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        /**
         * Turns debug logging on or off.
         */
        public Builder h(boolean enable) {
            this.isDebugLoggingEnabled = enable;
            return this;
        }

        /**
         * Sets the engine's shell arguments.
         */
        public Builder i(String[] shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        /**
         * True when the app reports foreground/background changes itself (FlutterBoost.c) instead of FlutterBoost
         * following the activities.
         */
        public Builder j(boolean override) {
            this.shouldOverrideBackForegroundEvent = override;
            return this;
        }
    }
}
