/*
 * Keeps one cached instance per class. getInstance returns the cached object if there is one, and
 * otherwise builds it with the class's entry in constructors and stores it.
 */
package com.alibaba.android.split;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
  private static final Map instances = new HashMap();

  private static final Map<Class, Constructor> constructors = new HashMap<Class, Constructor>();

  /**
   * initParams go straight to newInstance and must match that constructor. On a reflection failure
   * the stack trace is printed, nothing is cached and null is returned.
   */
  public static <T> T getInstance(Class<? extends T> clazz, Object... initParams) {
    if (instances.containsKey(clazz)) {
      return (T) instances.get(clazz);
    }
    if (!constructors.containsKey(clazz)) {
      throw new IllegalStateException(clazz.getName() + "has no instance registed!");
    }
    Constructor constructor = constructors.get(clazz);
    constructor.setAccessible(true);
    try {
      Object o = constructor.newInstance(initParams);
      instances.put(clazz, o);
      return (T) o;
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    return null;
  }

}
