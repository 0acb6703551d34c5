/*
 * Parses config-center JSON into CountDownSwitchData and saves the raw string under the updater's
 * key only if its timestamp is positive and newer than the current switch data.
 */
package mivevan.android.launchman.switcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.configcenter.ConfigUpdateCallback;

public class SwitchConfigCallback implements ConfigUpdateCallback {
    public CountdownSwitchUpdater updater;

    @Override
    public void update(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            CountDownSwitchData next = JSON.parseObject(config, CountDownSwitchData.class);
            if (next.getTimestamp() > 0 && next.getTimestamp() > CountdownSwitchUpdater.getSwitchData(updater).getTimestamp()) {
                CountdownSwitchUpdater.getPreferences(updater).edit().putString(updater.getKey(), config).apply();
            }
            // Set even when the update was stale; parse failures skip it.
            CountdownSwitchUpdater.getLoaded(updater).set(true);
        } catch (Exception ignored) {
        }
    }

}
