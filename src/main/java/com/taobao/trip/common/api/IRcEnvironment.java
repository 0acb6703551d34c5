package com.taobao.trip.common.api;

/**
 * An environment whose name and device umid can be set while the app runs.
 */
public interface IRcEnvironment {

    String getEnv();

    void setEnv(String env);

    String getUmid();

    void setUmid(String umid);
}
