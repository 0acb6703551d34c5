/*
 * Declares a publish channel contract: two calls return a PublishMtopResponse, three return
 * nothing, and every method declares a checked Exception that callers must handle.
 */
package com.alibaba.emas.publish.channel;

import com.alibaba.emas.publish.channel.mtop.PublishMtopResponse;
import com.alibaba.emas.publish.channel.ut.PublishUtRequest;

import java.util.List;
import java.util.Map;

/**
 * 渠道接口
 */
public interface ChannelService {
    PublishMtopResponse requestChannelConfig() throws Exception;

    /**
     * Takes a list of data ids and two string extension maps, and answers with the same response
     * type as requestChannelConfig.
     */
    PublishMtopResponse sendPublishRequest(
        String sdkName, String sdkkey, List<String> dataIds, Map<String, String> extMf, Map<String, String> extHeader) throws Exception;

    void reportUtEvent(PublishUtRequest request) throws Exception;

    void updateChannelParams(String key, String pkn, Map<String, String> groupName)throws Exception;

    void flushPendingReports() throws Exception;
}
