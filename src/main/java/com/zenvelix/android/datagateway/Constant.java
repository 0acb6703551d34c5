/*
 * Key names for the gateway's SharedPreferences group and remote config group, plus default afc id
 * parts.
 */
package com.zenvelix.android.datagateway;

public interface Constant {
    String ORANGE_ENABLE_TAKU_SPLASH = "enable_taku_splash";

    String SP_GATEWAY_FIRST_OPEN_KEY = "first_open";
    String SP_GROUP_NAME = "ZenvelixDataGateway";
    String ORANGE_GROUP_NAME = "ZenvelixDataGateway";

    String SP_GATEWAY_ENABLE_KEY = "enable_gate_way";
    String ORANGE_ENABLE_GATEWAY_KEY = "enable_gate_way";

    /**
     * Reuses the remote key so the stored flag and the config flag share one name.
     */
    String SP_GATEWAY_ENABLE_TAKU_SPLASH = ORANGE_ENABLE_TAKU_SPLASH;

    /**
     * The literal text "null", not a null reference.
     */
    String AFC_ID_B_DEFAULT = "null";
    String AFC_ID_C_DEFAULT = "nbc";

    String DP_AD_SPLASH_KEY = "enableTakuSplash";

    String DP_UN_REDIRECT_KEY = "distribute";
}
