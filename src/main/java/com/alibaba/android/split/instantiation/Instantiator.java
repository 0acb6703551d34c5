/*
 * Declares a generic Instantiator interface over V, with no methods.
 */
package com.alibaba.android.split.instantiation;

public interface Instantiator<V> {
}
