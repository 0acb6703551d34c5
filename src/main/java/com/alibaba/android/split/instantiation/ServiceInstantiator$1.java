/*
 * Declares a package-private Runnable implementation with a single run method.
 */
package com.alibaba.android.split.instantiation;

import java.util.Objects;

class ServiceInstantiator$1 implements Runnable {

  @Override
  public void run() {
    Objects.requireNonNull(null);
    throw null;
  }
}
