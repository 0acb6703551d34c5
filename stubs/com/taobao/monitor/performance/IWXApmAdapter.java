// Stand-in type for the APM's page-performance recorder.
package com.taobao.monitor.performance;

public interface IWXApmAdapter {

    void b_(String key);

    void a(String key, long time);

    void a(String key, String value);

    void k_();
}
