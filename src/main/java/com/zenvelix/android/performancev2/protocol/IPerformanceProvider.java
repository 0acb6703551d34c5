/*
 * Per-biz hooks for the performance layer. It derives a cache keyId from the parameter list,
 * supplies options, and builds and sends the request. It also checks and converts cached content
 * and lists page urls.
 */
package com.zenvelix.android.performancev2.protocol;

import com.zenvelix.android.performancev2.config.Option;

import java.util.List;
import java.util.Map;

public interface IPerformanceProvider {

  /**
   * @param paramsList,包含从端到云的所有参数
   * @return 数据缓存的keyId
   */
  String getKeyId(List<Map<String, Object>> paramsList);

  /**
   * @return 性能优化性能选项
   */
  Option getOption();

  /**
   * Builds a map from the parameter list and a message; PerformanceProvider's default maps the
   * context keyId to the message.
   */
  Map<String, Object> covert(List<Map<String, Object>> paramsInput, Object message);

  void sendRequest(Object requestMessage, RequestListener listener);

  /**
   * @return true 允许 false 拒绝
   */
  boolean cacheCheck(String content, Object message);

  Object cacheCovert(String value, Object message);

  Map<String, List<String>> getPageUrls();

  Object getRequestMessage(List<Map<String, Object>> paramsInput);

  /**
   * @param paramInput 检查paramList
   * @return 返回paramList
   */
  List<Map<String, Object>> paramsListCheck(List<Map<String, Object>> paramInput);
}
