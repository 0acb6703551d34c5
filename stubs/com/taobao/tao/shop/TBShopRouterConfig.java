// Settings of the shop URL router (stand-in library, see TBShopRouter): only kept.
package com.taobao.tao.shop;

public class TBShopRouterConfig {

    public static final int ENV_RELEASE = 0;
    public static final int ENV_PRE_RELEASE = 1;
    public static final int ENV_DAILY = 2;

    String appKey;
    String ttid;
    int env = ENV_RELEASE;
    String ruleFile;
    ITBRouterUserInfoProvider userInfoProvider;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final TBShopRouterConfig config = new TBShopRouterConfig();

        public Builder setAppInfo(String appKey, String ttid) {
            config.appKey = appKey;
            config.ttid = ttid;
            return this;
        }

        public Builder setReleaseEnv() {
            config.env = ENV_RELEASE;
            return this;
        }

        public Builder setPreReleaseEnv() {
            config.env = ENV_PRE_RELEASE;
            return this;
        }

        public Builder setDailyEnv() {
            config.env = ENV_DAILY;
            return this;
        }

        public Builder setRuleFile(String ruleFile, int version, int type) {
            config.ruleFile = ruleFile;
            return this;
        }

        public Builder setUserInfoProvider(ITBRouterUserInfoProvider provider) {
            config.userInfoProvider = provider;
            return this;
        }

        public TBShopRouterConfig build() {
            return config;
        }
    }
}
