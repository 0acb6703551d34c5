// Replacement for the FlyBird template engine's one-argument function type.
package com.braletro.support.utility;

public interface Fn {

    Object apply(Object t);
}
