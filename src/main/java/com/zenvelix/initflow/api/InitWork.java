/*
 * Declares one method, excute(), which takes no arguments and returns nothing.
 */
package com.zenvelix.initflow.api;

public interface InitWork {
    void excute();
}
