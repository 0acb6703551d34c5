/*
 * Registers the performance-kit tool as an AtomPlugin service provider so it can be found at
 * runtime, shown with the icon, name and group from getConfig. Initialisation installs the
 * BlockCanary block listener, and entering the plugin opens the cache-list activity.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomPerformanceKit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.plugins.AtomPerformance.blockcanary.BlockCanary;

@AutoService(AtomPlugin.class)
@AtomPluginInfo(doMain = "AtomPerformanceKit")
public class AtomPerformanceKitPlugin  extends AtomPlugin {

    @Override
    public void onInit(Application app) {
        BlockCanary.getInstance().installBlockListener();

    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.icon = "https://images.example/icons/performance-kit.png";
        config.name = "直出缓存";
        config.group = "性能优化";
        return config;
    }

    @Override
    public void notifyEnter(Context context) {
        // An explicit-class Intent with no flags added, started from whatever context the caller
        // passes.
        Intent i = new Intent();
        i.setClass(context, AtomPerformanceKitActivity.class);
        context.startActivity(i);

    }
}
