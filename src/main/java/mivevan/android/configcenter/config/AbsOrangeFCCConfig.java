package mivevan.android.configcenter.config;

import mivevan.android.configcenter.annotation.model.FBaseConfig;
import mivevan.android.configcenter.annotation.model.FBaseOrangeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A config group read from an orange namespace. A subclass creates its entries in createConfigs(), adds them
 * to configList and then calls super.createConfigs(); the config center gets them through getConfigs().
 */
public abstract class AbsOrangeFCCConfig extends FBaseOrangeConfig {

    protected List<BaseFCCConfig> configList = new ArrayList<>();

    private boolean created;

    public List<BaseFCCConfig> createConfigs() {
        return configList;
    }

    /**
     * 命名空间
     */
    public abstract String namespace();

    @Override
    public List<FBaseConfig> getConfigs() {
        // The entries are created once, on the first read.
        if (!created) {
            created = true;
            configs.addAll(createConfigs());
        }
        return configs;
    }

    @Override
    public String getNamespace() {
        return namespace();
    }
}
