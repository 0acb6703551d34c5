// Stand-in for the APM's recorder factory: the recorders it hands out keep nothing.
package com.taobao.monitor.performance;

public class APMAdapterFactoryProxy {

    private static final APMAdapterFactoryProxy INSTANCE = new APMAdapterFactoryProxy();

    private static final IWXApmAdapter NO_OP = new IWXApmAdapter() {
        @Override
        public void b_(String key) {
        }

        @Override
        public void a(String key, long time) {
        }

        @Override
        public void a(String key, String value) {
        }

        @Override
        public void k_() {
        }
    };

    private APMAdapterFactoryProxy() {
    }

    public static APMAdapterFactoryProxy a() {
        return INSTANCE;
    }

    public IWXApmAdapter a(String key) {
        return NO_OP;
    }
}
