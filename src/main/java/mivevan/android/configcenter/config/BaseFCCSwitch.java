/*
 * Marks switch configs as a subtype of BaseFCCConfig, adding no behaviour.
 */
package mivevan.android.configcenter.config;

public class BaseFCCSwitch extends BaseFCCConfig {

    public BaseFCCSwitch(String dataId, String configValue) {
        super(dataId, configValue);
    }
}
