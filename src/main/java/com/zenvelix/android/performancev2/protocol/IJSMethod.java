/*
 * Handler that runs on script input with success and failure functions; instances are registered
 * by name in JSMethodManager.
 */
package com.zenvelix.android.performancev2.protocol;

public interface IJSMethod {

    Object execute(Object paramsInput, IJSFunction success, IJSFunction failure);
}
