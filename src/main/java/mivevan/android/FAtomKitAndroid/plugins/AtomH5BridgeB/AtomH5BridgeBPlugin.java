/*
 * Adds an H5桥调试 entry to the panel's 容器 group that opens a fixed HTTPS test page in the app's web
 * view. onInit does no setup.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomH5BridgeB;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.uniapi.UniApi;

@AtomPluginInfo(doMain = "AtomH5BridgeB")
@AutoService(AtomPlugin.class)
public class AtomH5BridgeBPlugin extends AtomPlugin {
    @Override
    public void onInit(Application application) {

    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.name = "H5桥调试";
        config.icon = "https://cdn.example/imgextra/i1/O1CN01qHOeRh1nOENfnLPoX_!!6000000005079-2-tps-70-70.png";
        config.group = "容器";
        return config;
    }

    @Override
    public void notifyEnter(Context context) {
        // The base class handles the entry first, and only then is the page opened.
        super.notifyEnter(context);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://market.example/app/trip/h5-qa-test/pages/home/daily.html");
        // This is the same navigator call and page key as the demo entry, so only the URL in the
        // bundle differs between the two.
        UniApi.getNavigator().openPage(context, "act_webview", bundle);
    }
}
