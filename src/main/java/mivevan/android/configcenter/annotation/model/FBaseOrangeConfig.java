/*
 * Base for configs in the orange group at version 0, leaving the namespace to subclasses; every
 * instance starts with a grayLevel entry of value 5.
 */
package mivevan.android.configcenter.annotation.model;

import java.util.ArrayList;
import java.util.List;

public abstract class FBaseOrangeConfig implements FCCConfig {
    public FBaseConfig grayLevelConfig = new FBaseConfig("grayLevel", "5");
    public List<FBaseConfig> configs = new ArrayList<>();
    public FBaseOrangeConfig() {
        configs.add(grayLevelConfig);
    }
    @Override
    public List<FBaseConfig> getConfigs() {
        // Returns the live list, so callers adding to it change this instance's entries.
        return configs;
    }

    @Override
    public String getGroup() {
        return "orange";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
