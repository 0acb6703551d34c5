package com.zenvelix.android.performance.v2.config;

import com.zenvelix.android.performancev2.config.Option.Builder;

/**
 * Turns a PagePerformanceKit option into a PerformanceKit option.
 */
public class OptionCovertUtil {

    /**
     * Null stays null, so PerformanceKit uses its default option.
     */
    public static com.zenvelix.android.performancev2.config.Option convert2V2Option(String biz, Option option) {
        if (option == null) {
            return null;
        }
        return new Builder()
                .setDefaultSwitchValue(option.defaultSwitchValue)
                .setNeedUrl(option.needUrl)
                .setRequestSlice(option.requestSlice)
                .build();
    }
}
