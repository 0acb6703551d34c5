package com.zenvelix.android.performancev2.protocol;

/**
 * Supplies business configs, delivered as a JSON array through IConfigResult.
 */
public interface IConfigPlugin {

    void getAllBizConfigs(IConfigResult result);

    void updateConfig(String keyId, IConfigResult result);

    int level();
}
