// Replacement for flutter_boost's delegate: the app's handler for routes the Flutter side asks to pop, or to open
// as a native page or as a new Flutter container.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    /**
     * A route is being popped; true when the app handled it.
     */
    boolean a(FlutterBoostRouteOptions options);

    /**
     * Open a native page.
     */
    void b(FlutterBoostRouteOptions options);

    /**
     * Open a Flutter page in a new container.
     */
    void c(FlutterBoostRouteOptions options);
}
