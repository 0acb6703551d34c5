// Stand-in for TLog's interceptor registry: no interceptor is installed; e is its state flag.
package com.taobao.tao.log.interceptor;

public class TLogInterceptorManager {

    public static int e;

    private TLogInterceptorManager() {
    }
}
