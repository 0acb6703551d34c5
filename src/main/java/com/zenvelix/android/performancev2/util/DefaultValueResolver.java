/*
 * Resolves a named property on any object through reflection, first trying a public no-argument
 * getter and then a public field, and caches both hits and misses per class and name in shared
 * static LRU caches. It is the catch-all resolver in the factory chain.
 */
package com.zenvelix.android.performancev2.util;

import android.util.LruCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DefaultValueResolver implements ValueResolver  {

    private final static LruCache<String, Method> methodCache = new LruCache<>(64);
    // "" marks a key whose getter lookup already failed
    private final static LruCache<String, String> missingMethodCache = new LruCache<>(16);
    private final static LruCache<String, Field> fieldCache = new LruCache<>(32);
    // "" marks a key whose public field lookup already failed
    private final static LruCache<String, String> missingFieldCache = new LruCache<>(16);

    @Override
    public Object resolve(Object root, Class<?> cls, String expression) {
        // Class name plus expression makes the key, so a class a.B with expression name gives
        // a.B[]name, and every instance of that class shares the entries.
        String key = cls.getName() + "[]" + expression;
        // A cached getter wins over a cached field, matching the lookup order below.
        Method method = methodCache.get(key);
        if (method != null) {
            try {
                // A failing invocation returns null but leaves the cached method in place for
                // later calls.
                return method.invoke(root);
            } catch (Exception e) {
                return null;
            }
        }
        Field field = fieldCache.get(key);
        if (field != null) {
            try {
                return field.get(root);
            } catch (Exception e) {
                return null;
            }
        }
        // Getter lookup upper-cases the first letter: expression active tries getActive, then
        // isActive. An empty expression throws in charAt and ends as null through the outer catch.
        if (missingMethodCache.get(key) != "") {
            try {
                // getMethod finds only public methods, inherited ones included, taking no
                // parameters.
                method = cls.getMethod("get" + Character.toUpperCase(expression.charAt(0)) + expression.substring(1));
                methodCache.put(key, method);
                return method.invoke(root);
            } catch (NoSuchMethodException e) {
                try {
                    method = cls.getMethod("is" + Character.toUpperCase(expression.charAt(0)) + expression.substring(1));
                    methodCache.put(key, method);
                    return method.invoke(root);
                } catch (NoSuchMethodException ex) {
                    // Once both prefixes miss, later calls for this key skip straight to the field
                    // lookup.
                    missingMethodCache.put(key, "");
                } catch (Exception ex) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

        }

        // Falls back to a public field named exactly as the expression, inherited fields included.
        if (missingFieldCache.get(key) != "") {
            try {
                field = cls.getField(expression);
                fieldCache.put(key, field);
                return field.get(root);
            } catch (NoSuchFieldException e) {
                missingFieldCache.put(key, "");
            } catch (Exception e) {
                return null;
            }
        }
        // Null covers both no matching member and a member whose value is null.
        return null;
    }

    @Override
    public boolean canResolve(Object root, Class<?> cls, String expression) {
        // Accepts every input, so it must stay last in the factory's list.
        return true;
    }
}
