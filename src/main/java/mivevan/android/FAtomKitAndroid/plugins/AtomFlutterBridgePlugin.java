/*
 * Opens a Flutter tools page on entry. notifyEnter calls the base notifyEnter first, then asks
 * UniApi's navigator to open a fixed URL in the entering context. getConfig returns the entry's
 * name, group and icon, and onInit does nothing.
 */
package mivevan.android.FAtomKitAndroid.plugins;

import android.app.Application;
import android.content.Context;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.uniapi.UniApi;

/**
 * atom打开flutter工具页面的插件
 */
@AtomPluginInfo(doMain = "AtomFlutterBridge")
@AutoService(AtomPlugin.class)
public class AtomFlutterBridgePlugin extends AtomPlugin {
    @Override
    public void onInit(Application application) {

    }

    @Override
    public void notifyEnter(final Context context) {
        super.notifyEnter(context);
        String url = "https://cdn.example/flu/fdemo/test/fly.sql?un_flutter=true&flutter_path=/fdemo/home&aion=1&a_ver=-1";
        UniApi.getNavigator().openUrl(context, url, null);
    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.name = "Flutter工具";
        config.group = "常用工具";
        config.icon = "https://img.example/imgextra/i2/O1CN01AoZuqs28uqYowO9Wb_!!6000000007993-2-tps-225-225.png";
        return config;
    }
}
