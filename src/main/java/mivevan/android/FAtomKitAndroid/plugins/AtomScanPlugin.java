/*
 * Opens the scan page on entry. notifyEnter asks UniApi's navigator to open the page named scan
 * with an empty Bundle, getConfig returns the entry's group, icon and name, and onInit does
 * nothing.
 */
package mivevan.android.FAtomKitAndroid.plugins;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.uniapi.UniApi;

/**
 * Atom扫描插件，点击图标跳转到scan的扫描页面
 */
@AtomPluginInfo(doMain = "AtomScan")
@AutoService(AtomPlugin.class)
public class AtomScanPlugin extends AtomPlugin {

    @Override
    public void onInit(Application application) {

    }

    @Override
    public void notifyEnter(Context context) {
        // Unlike the other plugins here, this notifyEnter does not call super.notifyEnter.
        UniApi.getNavigator().openPage(context,"scan",new Bundle());
    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.group = "常用工具";
        config.icon = "https://img.example/imgextra/i2/O1CN01Lx8rdw1hkmBJDqS8K_!!6000000004316-2-tps-70-70.png";
        config.name = "扫一扫";
        return config;
    }
}
