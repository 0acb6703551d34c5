/*
 * Config switch that is on only when its key equals the inherited value.
 */
package mivevan.android.configcenter.config;

import android.text.TextUtils;

public class FCCSwitch extends BaseFCCSwitch {

    public final String key;

    public FCCSwitch(String dataId, String configValue, String... args) {
        super(dataId, configValue);
        // args needs at least two elements, or this throws ArrayIndexOutOfBoundsException.
        this.key = args[0];
        String controlledConfig = args[1];
    }

    public boolean matches() {
        // A null or empty key always yields false.
        if (!TextUtils.isEmpty(key)) {
            return key.equals(value);
        }
        return false;
    }
}
