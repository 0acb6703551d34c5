/*
 * Takes a snapshot of the value under configKey in a fixed TripConfigCenter group, then rereads it
 * on each reset() call and compares the two. Reads default to "", so an absent key and an empty
 * value look the same.
 */
package com.taobao.trip.watchmen.common.reset;

import android.text.TextUtils;

import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.watchmen.api.reset.ResetStrategy;

/**
 * Resets when the config value under configKey differs from the one read when the strategy was
 * created, so changing the config releases the protection.
 */
public class ConfigResetStrategy implements ResetStrategy {
		private static final String CONFIG_GROUP = "wctrl_alitrip_android_1";

		private String configKey;
		private String effectiveValue;

		public ConfigResetStrategy() {
		}

		public ConfigResetStrategy(String configKey) {
			super();
			this.configKey = configKey;
			// The baseline is captured here. The no-argument constructor leaves the key and the
			// baseline null, and they are filled in through the setters.
			this.effectiveValue = currentValue(configKey);
		}

		private static String currentValue(String configKey) {
			// If a key that held a value is removed, it now reads as "", which counts as a change.
			return TripConfigCenter.getInstance().getString(CONFIG_GROUP, configKey, "");
		}

		public String getConfigKey() {
			return configKey;
		}

		public String getEffectiveValue() {
			return effectiveValue;
		}

		@Override
		public boolean reset() {
			// Without a key there is nothing to compare, so reset() stays false.
			if (TextUtils.isEmpty(configKey)) {
				return false;
			}
			return !TextUtils.equals(currentValue(configKey), effectiveValue);
		}

		public void setConfigKey(String configKey) {
			this.configKey = configKey;
		}

		public void setEffectiveValue(String effectiveValue) {
			this.effectiveValue = effectiveValue;
		}
	}
