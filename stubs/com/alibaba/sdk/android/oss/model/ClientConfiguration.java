// Replacement for the OSS SDK's client settings: timeouts in milliseconds, concurrent tasks, HTTPS and proxy.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

    private int connectTimeout = 30 * 1000;
    private int socketTimeout = 30 * 1000;
    private int maxConcurrentTaskNum = 5;
    private boolean securityTunnelRequired = false;
    private String proxyHost;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getMaxConcurrentTaskNum() {
        return maxConcurrentTaskNum;
    }

    public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
        this.maxConcurrentTaskNum = maxConcurrentTaskNum;
    }

    public boolean isSecurityTunnelRequired() {
        return securityTunnelRequired;
    }

    public void setIsSecurityTunnelRequired(boolean required) {
        this.securityTunnelRequired = required;
    }

    public String getProxyHost() {
        return proxyHost;
    }
}
