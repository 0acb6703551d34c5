/*
 * Turns a navigation intent into a prefetch request: the config factory derives a config string
 * from the context and intent, and only a non-empty result goes, with the same intent, to the
 * prefetcher.
 */
package com.zenvelix.thunderbird;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvelix.thunderbird.api.ConfigFactory;
import com.zenvelix.thunderbird.api.ITBInterceptor;
import com.zenvelix.thunderbird.api.Prefetcher;

public class TBPrefetchInterceptor implements ITBInterceptor {

    public ConfigFactory configFactory;
    public Prefetcher prefetcher;

    public TBPrefetchInterceptor(ConfigFactory configFactory, Prefetcher prefetcher) {
        this.configFactory = configFactory;
        this.prefetcher = prefetcher;
    }

    @Override
    public void intercept(Context context, Intent intent) {
        String configStr = resolveConfig(context, intent);
        // TextUtils.isEmpty treats both null and "" as empty, so when the factory has nothing for
        // this intent, no prefetch happens.
        if (TextUtils.isEmpty(configStr)) {
            return;
        }

        prefetcher.prefetch(configStr, intent);
    }

    private String resolveConfig(Context context, Intent intent) {
        return configFactory.provideConfig(context, intent);
    }
}
