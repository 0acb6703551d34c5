/*
 * Registers a plugin for the AtomScanCopy domain that supplies a menu entry (icon, group and name)
 * through getConfig and, when entered, opens the scan page through UniApi navigation, asking that
 * page to return its result; onInit does nothing.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomScanCopy;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.auto.service.AutoService;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.uniapi.UniApi;

@AtomPluginInfo(doMain = "AtomScanCopy")
@AutoService(AtomPlugin.class)
public class AtomScanCopyPlugin extends AtomPlugin {
    static {
        ReportUtil.markClassUsed(-1494293721);
    }
    @Override
    public Config getConfig() {
        Config config = new Config();
        config.icon = "https://cdn.example/icons/scan-copy.png";
        config.group = "常用工具";
        config.name = "扫码复制";
        return config;
    }

    @Override public void notifyEnter(Context context) {
        Bundle params = new Bundle();
        // The request for a result is passed twice, as the boolean returnResult and as the string
        // startActivityForResult, so the scan page gets both keys.
        params.putBoolean("returnResult", true);
        params.putString("startActivityForResult", "true");
        UniApi.getNavigation().openPage(context, "scan",params,1001);
    }

    @Override
    public void onInit(Application application){

    }
}
