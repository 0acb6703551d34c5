package mivevan.android.configcenter.config;

import mivevan.android.configcenter.annotation.model.FBaseConfig;
import mivevan.android.configcenter.annotation.model.FBaseOrangeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A config group read from an orange namespace. A subclass creates its entries in b(), adds them
 * to the list b and then calls super.b(); the config center gets them through getConfigs().
 */
public abstract class AbsOrangeFCCConfig extends FBaseOrangeConfig {

    protected List<BaseFCCConfig> b = new ArrayList<>();

    private boolean created;

    public List<BaseFCCConfig> b() {
        return b;
    }

    /**
     * 命名空间
     */
    public abstract String d();

    @Override
    public List<FBaseConfig> getConfigs() {
        // The entries are created once, on the first read.
        if (!created) {
            created = true;
            configs.addAll(b());
        }
        return configs;
    }

    @Override
    public String getNamespace() {
        return d();
    }
}
