/*
 * Default IPerformanceProvider that passes the parameters through unchanged as the request and
 * accepts every cached value. It sends requests through the env adapter of the PContext given to
 * onInit. The keyId comes from the first parameter map and options from Option.defaultOption,
 * while cacheCovert and getPageUrls return null.
 */
package com.zenvelix.android.performancev2.protocol;

import android.text.TextUtils;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.PContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceProvider implements IPerformanceProvider {

  /**
   * Set by onInit; covert reads its keyId, and sendRequest does nothing while it is null.
   */
  public PContext mContext;

  public void onInit(PContext context) {
    mContext = context;
  }

  @Override
  public String getKeyId(List<Map<String, Object>> paramsList) {
    if(paramsList != null){
      // Only the first map's "keyId" entry counts, so [{keyId: "a"}, {keyId: "b"}] gives "a"; a
      // null list gives the fixed text below.
      return (String) paramsList.get(0).get("keyId");
    }
    return "key is null";
  }

  @Override
  public Option getOption() {
    return Option.defaultOption();
  }

  @Override
  public Map<String, Object> covert(List<Map<String, Object>> list, Object message) {
    String keyId = mContext.getKeyId();
    // An empty or null context keyId yields null instead of a map.
    if(TextUtils.isEmpty(keyId)){
      return null;
    }
    Map<String, Object> map = new HashMap<>();
    map.put(keyId, message);
    return map;
  }

  @Override
  public void sendRequest(Object requestMessage, RequestListener listener) {
    if(mContext != null){
      IEnvAdapter iEnvAdapter = mContext.getEnvAdapter();
      if(iEnvAdapter != null){
        iEnvAdapter.sendRequest(requestMessage, listener);
      }
    }
  }

  @Override
  public boolean cacheCheck(String value, Object message) {
    return true;
  }

  @Override
  public Object cacheCovert(String value, Object message) {
    return null;
  }

  @Override
  public Map<String, List<String>> getPageUrls() {
    return null;
  }

  @Override
  public Object getRequestMessage(List<Map<String, Object>> paramsInput) {
    return paramsInput;
  }

  @Override
  public List<Map<String, Object>> paramsListCheck(List<Map<String, Object>> paramInput) {
    return paramInput;
  }
}
