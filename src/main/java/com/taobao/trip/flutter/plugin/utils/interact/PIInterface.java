/*
 * Declares registering a page controller and reporting an error by three points and a reason.
 */
package com.taobao.trip.flutter.plugin.utils.interact;

public interface PIInterface {
    void registerPiController();

    void reportError(String errPointA, String errPointB, String errPointC, String errReason);
}
