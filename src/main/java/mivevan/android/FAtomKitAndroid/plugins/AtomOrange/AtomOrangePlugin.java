/*
 * Registers a debug-panel plugin that the AtomPlugin service loader finds through the entry
 * @AutoService generates. It describes its entry with an icon, a name and a group label, and opens
 * AtomOrangeActivity when the user enters it.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomOrange;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;

@AtomPluginInfo(doMain = "AtomOrange")
@AutoService(AtomPlugin.class)
public class AtomOrangePlugin extends AtomPlugin {

    /**
     * A new Config object is built on every call.
     */
    @Override
    public AtomPlugin.Config getConfig() {
        AtomPlugin.Config config = new AtomPlugin.Config();
        config.icon = "https://img.example/imgextra/i4/O1CN01BQ0uGh1gk1vEJh4nv_!!6000000004179-2-tps-70-70.png";
        config.name = "Orange";
        config.group = "App数据";
        return config;
    }

    @Override
    public void onInit(final Application applicationContext) {

    }

    @Override
    public void notifyEnter(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AtomOrangeActivity.class);
        context.startActivity(intent);
    }
}
