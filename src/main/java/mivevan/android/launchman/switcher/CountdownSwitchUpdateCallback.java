/*
 * Config-center handler for countdown switch values. Empty values and ones that do not contain
 * both timestamp and open are dropped, the rest are parsed into CountDownSwitchData with fastjson,
 * and any exception is swallowed.
 */
package mivevan.android.launchman.switcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.configcenter.ConfigUpdateCallback;

import java.util.Objects;

class CountdownSwitchUpdateCallback implements ConfigUpdateCallback{
@Override
public void update(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (value.contains("timestamp") && value.contains("open")) {
            try {
                CountDownSwitchData newData = JSON.parseObject(value, CountDownSwitchData.class);
                CountDownSwitchData data = null;
                Objects.requireNonNull(data);
            } catch (Exception ignored) {
            }
        }
    }
}
