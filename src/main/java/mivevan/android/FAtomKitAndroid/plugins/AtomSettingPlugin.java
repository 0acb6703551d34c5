/*
 * Opens the settings screen and switches the environment when a broadcast asks for it. notifyEnter
 * starts AtomSettingActivity. getActions declares the single broadcast action this handler
 * accepts. For that action, handleBroadcast maps the short key extra to an environment name and
 * passes it to AtomUtil.setEnvAndRestart.
 */
package mivevan.android.FAtomKitAndroid.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.IAtomBroadcastHandler;
import mivevan.android.FAtomKitAndroid.ui.AtomSettingActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置插件，负责Atom的基本设置以及环境切换
 */
@AtomPluginInfo(doMain = "AtomSetting")
@AutoService(AtomPlugin.class)
public class AtomSettingPlugin extends AtomPlugin implements IAtomBroadcastHandler {

    @Override
    public void onInit(Application application) {

    }

    @Override
    public void notifyEnter(Context context) {
        Intent it = new Intent();
        it.setClass(context, AtomSettingActivity.class);
        context.startActivity(it);
        // Here super.notifyEnter runs after the activity starts, whereas the APM, Flutter and Mock
        // plugins call it first.
        super.notifyEnter(context);
    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.group = "常用工具";
        config.icon = "https://img.example/imgextra/i1/O1CN01AJwlwL1L7SdR4mupA_!!6000000001252-2-tps-40-40.png";
        config.name = "基础设置";
        return config;
    }

    @Override
    public List<String> getActions() {
        List<String> result = new ArrayList<>();
        // handleBroadcast compares against this same string, so the two must change together.
        result.add("com.zenvelix.atom.switch_env");
        return result;
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        if ("com.zenvelix.atom.switch_env".equals(intent.getAction())) {
            String env = intent.getStringExtra("key");
            // A missing key extra ends handling without a switch, and an unknown key matches no
            // case and likewise does nothing.
            if (env == null) {
                return;
            }
            // Short keys map to stored names: key test gives setEnvAndRestart(context, "daily"),
            // pre gives precast, and online passes through unchanged.
            switch (env) {
                case "online":
                    AtomUtil.setEnvAndRestart(context, "online");
                    break;
                case "pre":
                    AtomUtil.setEnvAndRestart(context, "precast");
                    break;
                case "spe":
                    AtomUtil.setEnvAndRestart(context, "spec");
                    break;
                case "test":
                    AtomUtil.setEnvAndRestart(context, "daily");
                    break;
                case "test2":
                    AtomUtil.setEnvAndRestart(context, "daily2");
                    break;
            }
        }
    }

}
