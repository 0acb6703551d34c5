/*
 * One lookup step: test support for a value, then resolve one name.
 */
package com.zenvelix.android.performancev2.util;

public interface ValueResolver {
    boolean canResolve(Object root, Class<?> cls, String expression);
    Object resolve(Object root, Class<?> cls, String expression);
}
