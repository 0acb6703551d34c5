// Replacement for the config center's start settings: app key, app version, update mode, environment.
package com.taobao.orange;

public class OConfig {

    final String appKey;
    final String appVersion;
    final int updateMode;
    final int env;

    OConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.appVersion = builder.appVersion;
        this.updateMode = builder.updateMode;
        this.env = builder.env;
    }

    @Override
    public String toString() {
        return "OConfig{appKey=" + appKey + ", appVersion=" + appVersion + ", updateMode=" + updateMode + ", env=" + env + "}";
    }

    public static class Builder {
        private String appKey;
        private String appVersion;
        private int updateMode;
        private int env;

        public Builder() {
        }

        /** App key. */
        public Builder a(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /** App version. */
        public Builder b(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /** Update mode (an OConstant.UPDMODE ordinal). */
        public Builder c(int updateMode) {
            this.updateMode = updateMode;
            return this;
        }

        /** Environment (an OConstant.ENV mode). */
        public Builder a(int env) {
            this.env = env;
            return this;
        }

        public OConfig a() {
            return new OConfig(this);
        }
    }
}
