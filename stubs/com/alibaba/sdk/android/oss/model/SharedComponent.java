// Replacement for the OSS SDK's shared pieces: one Apache HTTP client and one task pool for all objects, built
// from the client configuration when first needed.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.OSSClient;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharedComponent {

    private static HttpClient client;
    private static ExecutorService executor;

    public static synchronized HttpClient getSharedClient() {
        if (client == null) {
            ClientConfiguration conf = OSSClient.getClientConfiguration();
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(conf.getConnectTimeout())
                    .setSocketTimeout(conf.getSocketTimeout())
                    .build();
            client = HttpClients.custom()
                    .setDefaultRequestConfig(config)
                    .setMaxConnTotal(Math.max(2, conf.getMaxConcurrentTaskNum() * 2))
                    .setMaxConnPerRoute(Math.max(2, conf.getMaxConcurrentTaskNum()))
                    .build();
        }
        return client;
    }

    public static synchronized ExecutorService getExecutorService() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, OSSClient.getClientConfiguration().getMaxConcurrentTaskNum()));
        }
        return executor;
    }
}
