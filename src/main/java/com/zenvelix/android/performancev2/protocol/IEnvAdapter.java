package com.zenvelix.android.performancev2.protocol;

import android.content.Context;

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
   * Reports the result through the listener's onSuccess or onFailure.
   */
  void sendRequest(Object requestMessage, RequestListener listener);

  void trackCustomEvent(String event, String action, Map params);

  String getCurrentSpm();
}
