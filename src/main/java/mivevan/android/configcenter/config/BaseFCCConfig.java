package mivevan.android.configcenter.config;

import mivevan.android.configcenter.annotation.model.FBaseConfig;

/**
 * A config entry identified by its data id, holding the value the config center gave it.
 */
public class BaseFCCConfig extends FBaseConfig {

    public BaseFCCConfig(String dataId, String configValue) {
        super(dataId, configValue);
    }
}
