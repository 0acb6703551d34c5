/*
 * Exposes the SharedPreferences viewer as an AtomPlugin. The config gives its display name, icon
 * and group. Entering the plugin starts AtomSharedPreferencesActivity from the given context, and
 * onInit does nothing.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomSharedPreferences;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;

@AtomPluginInfo(
		doMain = "AtomSharedPreferences"
)
@AutoService({AtomPlugin.class})
public class AtomSharedPreferencesPlugin extends AtomPlugin {
    @Override
    public AtomPlugin.Config getConfig() {
        final AtomPlugin.Config config = new Config();
        config.name = "SharedPreferences";
        config.icon = "https://cdn.example/imgextra/i3/O1CN01AL6qFS28b9UFgCmiP_!!6000000007950-2-tps-70-70.png";
        config.group = "App数据";
        return config;
    }

    @Override
    public void notifyEnter(final Context context) {
        // The base notifyEnter runs before the activity is started.
        super.notifyEnter(context);
        final Intent intent = new Intent();
        intent.setClass(context, AtomSharedPreferencesActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onInit(final Application app) {
    }
}
