/*
 * Describes one preload request. Accessors give its biz, scene, type and key id, the target url
 * and parser urls, and its params as one map or a list of maps. They also give its option,
 * provider, result listener and tracking args; request starts it.
 */
package com.zenvelix.android.performancev2.request.protocol;

import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.protocol.IRequestResultListener;
import com.zenvelix.android.performancev2.protocol.PerformanceProvider;

import java.util.List;
import java.util.Map;

/**
 * One preload request.
 */
public interface IRequest {

    String getBiz();

    String getKeyId();

    Option getOption();

    Map<String, Object> getParams();

    List<Map<String, Object>> getParamsList();

    List<String> getParserUrls();

    PerformanceProvider getProvider();

    String getProviderClassName();

    IRequestResultListener getRequestResultListener();

    String getScene();

    String getTargetUrl();

    Map<String, String> getTrackArgs();

    String getType();

    /**
     * Returns true when the request was handed on.
     */
    boolean request();
}
