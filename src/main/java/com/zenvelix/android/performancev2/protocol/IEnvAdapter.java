package com.zenvelix.android.performancev2.protocol;

import android.content.Context;

import com.zenvelix.android.performancev2.PerformanceKit;
import com.zenvelix.android.performancev2.data.PContext;

import java.util.Map;

/**
 * Hooks into the host app for scripts, requests, tracking and page info.
 */
public interface IEnvAdapter {

  /**
   *
   * @return if load script
   */
  boolean enable();

  /**
   * debug
   */
  boolean isDebug();

  /**
   *
   * @return app version
   */
  String getAppVersion();

  /**
   *
   * @return jscontext
   */
  IJSContext createJsContext(Context context);

  /**
   * Reports the result through the listener's onSuccess or onFailure. By default the request goes
   * to the request plugins registered with PerformanceKit.
   */
  default void sendRequest(Object requestMessage, RequestListener listener) {
    PerformanceKit.getInstance().sendRequest(requestMessage, listener);
  }

  /**
   * The target page a url opens, or null when the url is not a known page.
   */
  String getTargetByUrl(String url);

  /**
   * Fills in the task to run for a request, such as its biz; null drops the request.
   */
  PContext onCreateTask(PContext context);

  void trackCustomEvent(String event, String action, Map params);

  String getCurrentSpm();

  String getCurrentPageName();
}
