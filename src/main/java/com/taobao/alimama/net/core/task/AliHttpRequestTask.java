/*
 * Immutable settings for one AliHttpRequest call. They are assembled through the nested Builder
 * and read back by AliHttpRequest when it builds the network request. The code checks interpret
 * the stringified HTTP codes that AliHttpRequest puts into NetResponse.retCode.
 */
package com.taobao.alimama.net.core.task;

import com.taobao.alimama.net.core.state.NetRequestRetryPolicy;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 参数Task
 *
 */
public class AliHttpRequestTask extends AbsNetRequestTask {

    //跟随重定向
    private boolean followRedirects;

    //重试次数
    private int retryTimes;

    //连接超时
    private int connectTimeout;

    //读取超时
    private int readTimeout;

    //请求头
    private Map<String, String> headers;

    public AliHttpRequestTask(Builder builder) {
        super(builder.tag, builder.retryPolicy);
        this.followRedirects = builder.followRedirects;
        this.retryTimes = builder.retryTimes;
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        // The headers are an unmodifiable view over the builder's own map, so putHeader calls made
        // on the same builder after construction still show up in this task.
        this.headers = builder.headers == null ? null : Collections.unmodifiableMap(builder.headers);
    }

    @Override
    public boolean isSuccessCode(String retCode) {
        return "200".equals(retCode);
    }

    /**
     * retCode must be non-null for this check. For example, "200" is a success, "-1" is a failure,
     * and "404" is neither.
     */
    @Override
    public boolean isFailureCode(String retCode) {
        // -开头的都代表错误码
        return retCode.startsWith("-");
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    /**
     * 请求构建者
     */
    public static class Builder {
        private final String tag;
        private final NetRequestRetryPolicy retryPolicy;
        /**
         * Defaults are: follow redirects, 3 retry times, 30000 connect and read timeouts, and no
         * headers. The tag and retry policy are fixed when the builder is created.
         */
        private boolean followRedirects = true;
        private int retryTimes = 3;
        private int connectTimeout = 30000;
        private int readTimeout = 30000;
        private Map<String, String> headers;

        public Builder(String tag, NetRequestRetryPolicy defaultRetryPolicy) {
            this.tag = tag;
            this.retryPolicy = defaultRetryPolicy;
        }

        public Builder setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder putHeader(String key, String value) {
            // The map is created on first use, so a builder with no putHeader calls yields null
            // headers, which AliHttpRequest skips; repeating a key keeps the last value.
            if (headers == null) {
                headers = new HashMap<>(4);
            }
            headers.put(key, value);
            return this;
        }
    }
}
