/*
 * Plugs the info page into the tool panel as a service-registered plugin. getConfig supplies the
 * entry's name, icon and group. notifyEnter opens AtomInfoActivity from the given context and then
 * hands off to the base class. onInit does no setup.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomInfo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;

@AutoService({AtomPlugin.class})
@AtomPluginInfo(doMain = "AtomInfo")
public class AtomInfoPlugin extends AtomPlugin {
    @Override
    public void onInit(Application context) {
    }

    @Override
    public void notifyEnter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AtomInfoActivity.class);
        context.startActivity(intent);
        super.notifyEnter(context);
    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.name = "App信息";
        config.icon = "https://images.cdn.example/tool-icons/app-info-70-70.png";
        config.group = "常用工具";
        return config;
    }
}
