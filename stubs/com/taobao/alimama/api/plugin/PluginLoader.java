// Stand-in for the ad SDK's plugin loader: ad plugins come with the Taobao host app, which is not here, so none is
// loaded.
package com.taobao.alimama.api.plugin;

import android.content.Context;

public class PluginLoader {
    private static final PluginLoader INSTANCE = new PluginLoader();

    public static PluginLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
