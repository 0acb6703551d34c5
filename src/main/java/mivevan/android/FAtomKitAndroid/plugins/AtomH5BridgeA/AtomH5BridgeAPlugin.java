/*
 * Adds an H5桥Demo entry to the panel's 容器 group that opens a fixed bridge demo page in the app's
 * web view. onInit does no setup.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomH5BridgeA;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.uniapi.UniApi;

@AtomPluginInfo(doMain = "AtomH5BridgeA")
@AutoService(AtomPlugin.class)
public class AtomH5BridgeAPlugin extends AtomPlugin {
    @Override
    public void onInit(Application application) {

    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.name = "H5桥Demo";
        config.icon = "https://cdn.example/imgextra/i3/O1CN010D5KCk1pzuC2Bj4mv_!!6000000005432-2-tps-70-70.png";
        config.group = "容器";
        return config;
    }

    @Override
    public void notifyEnter(Context context) {
        // The base class is told of the entry before the page is opened.
        super.notifyEnter(context);
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://h5.example/trip/bridge/index.html");
        // The URL travels in the bundle under the key url, and act_webview selects the navigator's
        // web view page.
        UniApi.getNavigator().openPage(context, "act_webview", bundle);
    }
}
