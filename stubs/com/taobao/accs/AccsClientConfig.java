// Stand-in for the ACCS push-connection SDK's client settings, kept by app key.
package com.taobao.accs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccsClientConfig {
    private static final Map<String, AccsClientConfig> CONFIGS = new ConcurrentHashMap<>();

    private String appKey;
    private String tag;
    private int configEnv;
    private boolean pullUpEnable = true;

    public static AccsClientConfig getConfig(String appKey) {
        return appKey == null ? null : CONFIGS.get(appKey);
    }

    public String getTag() {
        return tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final AccsClientConfig config = new AccsClientConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setTag(String tag) {
            config.tag = tag;
            return this;
        }

        public Builder setConfigEnv(int env) {
            config.configEnv = env;
            return this;
        }

        public Builder setPullUpEnable(boolean enable) {
            config.pullUpEnable = enable;
            return this;
        }

        public AccsClientConfig build() throws AccsException {
            if (config.appKey == null || config.appKey.isEmpty()) {
                throw new AccsException("appKey null");
            }
            CONFIGS.put(config.appKey, config);
            return config;
        }
    }
}
