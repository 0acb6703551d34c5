/*
 * A function that takes one message and returns a result; IJSContext and IJSCallBack pass it
 * across the script bridge.
 */
package com.zenvelix.android.performancev2.protocol;

public interface IJSFunction {

  Object call(Object message);

}
