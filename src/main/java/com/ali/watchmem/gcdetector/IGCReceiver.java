/*
 * Declares an empty interface with no methods in the GC detection package.
 */
package com.ali.watchmem.gcdetector;

public interface IGCReceiver {


}
