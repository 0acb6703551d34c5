// Replacement for flutter_boost's route options: page name, arguments, request code, unique id and opaque flag
// of a route that the Flutter side asks the native side to open or close.
package com.idlefish.flutterboost;

import java.util.Map;

public class FlutterBoostRouteOptions {
    private final String pageName;

    private final Map<String, Object> arguments;

    private final int requestCode;

    private final String uniqueId;

    private final boolean opaque;

    private FlutterBoostRouteOptions(Builder builder) {
        this.pageName = builder.pageName;
        this.arguments = builder.arguments;
        this.requestCode = builder.requestCode;
        this.uniqueId = builder.uniqueId;
        this.opaque = builder.opaque;
    }

    /**
     * The route's arguments.
     */
    public Map<String, Object> a() {
        return arguments;
    }

    /**
     * Whether the route's page is opaque.
     */
    public boolean b() {
        return opaque;
    }

    /**
     * The route's page name (its url).
     */
    public String c() {
        return pageName;
    }

    /**
     * The request code a result should come back under.
     */
    public int d() {
        return requestCode;
    }

    /**
     * The unique id of the page's container.
     */
    public String e() {
        return uniqueId;
    }

    public static class Builder {
        private String pageName;

        private Map<String, Object> arguments;

        private int requestCode;

        private String uniqueId;

        private boolean opaque = true;

        public Builder() {
        }

        /**
         * Sets the arguments.
         */
        public Builder f(Map<String, Object> arguments) {
            this.arguments = arguments;
            return this;
        }

        /**
         * Builds the options.
         */
        public FlutterBoostRouteOptions g() {
            return new FlutterBoostRouteOptions(this);
        }

        /**
         * Sets the opaque flag.
         */
        public Builder h(boolean opaque) {
            this.opaque = opaque;
            return this;
        }

        /**
         * Sets the page name.
         */
        public Builder i(String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * Sets the request code.
         */
        public Builder j(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Sets the unique id.
         */
        public Builder k(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }
    }
}
