/*
 * Declares a start call and an error report carried as four strings.
 */
package com.taobao.trip.flutter.interact;

public interface PIInterface {

    void start();

    void reportError(String category, String action, String label, String value);

}
