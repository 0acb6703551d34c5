/*
 * Process-wide registry that maps names to IJSMethod handlers. The single instance is created
 * lazily through a holder class. It is backed by a concurrent map, so threads can register and
 * look up methods at the same time.
 */
package com.zenvelix.android.performancev2.js;

import com.zenvelix.android.performancev2.protocol.IJSMethod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JSMethodManager {

  /**
   * Registering a name that already exists replaces its handler; ConcurrentHashMap rejects null
   * names and null handlers.
   */
  private Map<String, IJSMethod> methods = new ConcurrentHashMap<>();

  private JSMethodManager(){

  }

  public static JSMethodManager getInstance(){
    return JSMethodManagerHolder.instance;
  }

  public void registerMethod(String name, IJSMethod method){
    methods.put(name, method);
  }

  public void unregisterMethod(String name){
    methods.remove(name);
  }

  public IJSMethod getMethod(String name){
    return methods.get(name);
  }

  public static class JSMethodManagerHolder {
    private static final JSMethodManager instance = new JSMethodManager();

    private JSMethodManagerHolder(){

    }
  }
}
