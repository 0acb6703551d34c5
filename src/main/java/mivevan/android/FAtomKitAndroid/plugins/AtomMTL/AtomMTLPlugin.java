/*
 * Registers a tool entry with the plugin engine as an AtomPlugin service provider. getConfig
 * supplies the entry's display group, name and icon, and notifyEnter opens a web view page whose
 * query carries the current environment's app key.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomMTL;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.uniapi.UniApi;

@AtomPluginInfo(doMain = "AtomMTL")
@AutoService(AtomPlugin.class)
public class AtomMTLPlugin extends AtomPlugin {

    @Override
    public AtomPlugin.Config getConfig() {
        Config config = new Config();
        config.group = "常用工具";
        config.name = "摩天轮";
        config.icon = "https://cdn.example/imgextra/icon-96-96.png";

        return config;
    }

    /**
     * Nothing is set up at application start, so the body is empty.
     */
    @Override
    public void onInit(Application application) {

    }

    @Override
    public void notifyEnter(Context context) {
        Bundle bundle = new Bundle();
        // The app key is read on each entry, so the page always gets the key of the environment in
        // effect at that moment.
        bundle.putString("url", "http://tools.example/client/mtl?appKey=" + UniApi.getEnv().getAppKey());
        UniApi.getNavigator().openPage(context, "act_webview", bundle);
    }

}
