/*
 * Declares one contract for supplying a low-memory threshold as a long.
 */
package com.ali.watchmem.core.lowmem;

public interface ILowMemoryCalculator {
    long getLowMemoryThreshold();
}
