/*
 * Receives a request's outcome: the response text on success, or only the request on failure.
 */
package com.zenvelix.android.performancev2.protocol;

public interface RequestListener {
  void onSuccess(Object requestMessage, String responseMessage);

  void onFailure(Object requestMessage);
}
