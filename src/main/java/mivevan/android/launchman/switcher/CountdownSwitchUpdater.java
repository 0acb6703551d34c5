package mivevan.android.launchman.switcher;

import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SwitchUpdater for one countdown switch: its preference key, the stored switch data, and whether a
 * config has been loaded. SwitchConfigCallback reads these through the static accessors.
 */
public class CountdownSwitchUpdater implements SwitchUpdater {
    private String key;
    private CountDownSwitchData switchData;
    private SharedPreferences preferences;
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    public String getKey() {
        return key;
    }

    static CountDownSwitchData getSwitchData(CountdownSwitchUpdater updater) {
        return updater.switchData;
    }

    static SharedPreferences getPreferences(CountdownSwitchUpdater updater) {
        return updater.preferences;
    }

    static AtomicBoolean getLoaded(CountdownSwitchUpdater updater) {
        return updater.loaded;
    }
}
