/*
 * A script environment that evaluates code, calls named functions, exposes Java functions and one
 * main bridge, and is closed after use.
 */
package com.zenvelix.android.performancev2.protocol;

/**
 *
 * 一个js环境
 *
 */
public interface IJSContext {

  Object evaluate(String script) ;

  /**
   * 调用函数
   */
  Object call(String methodName, Object... params);

  void registerMethod(String method, IJSFunction jsFunction);

  void registerMainBridge(IJSCallBack iJSCallBack);

  void close();

}
