/*
 * Reloads all log-analysis settings on every config update; the passed string is not used.
 */
package com.taobao.tlog.adapter;

import com.taobao.orange.OrangeConfigListener;

final class ConfigUpdateListener implements OrangeConfigListener {

    @Override
    public void onConfigUpdate(String s) {
        TLogAnalysis.loadOrangeConfig();
    }
}
