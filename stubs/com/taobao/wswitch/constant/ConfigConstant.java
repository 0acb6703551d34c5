// Replacement for the config-center SDK's constants: how long a config token stays valid by default (ms).
package com.taobao.wswitch.constant;

public class ConfigConstant {
    public static final long LOCAL_TOKEN_CACHE_TIME = 24L * 60 * 60 * 1000;
}
