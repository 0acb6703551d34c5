/*
 * Registers the IconFont tool as an AtomPlugin service provider through AutoService. getConfig
 * supplies its group, icon and name, and entering the tool opens AtomIconFontActivity.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomIconFont;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;

@AtomPluginInfo(doMain = "AtomIconFont")
@AutoService(AtomPlugin.class)
public class AtomIconFontPlugin extends AtomPlugin {
    @Override
    public Config getConfig() {
        Config config = new Config();
        config.group = "常用工具";
        config.icon = "https://img.example/icons/iconfont-70-70.png";
        config.name = "IconFont";
        return config;
    }

    /**
     * Nothing needs setting up when the application starts.
     */
    @Override
    public void onInit(Application application) {
    }

    @Override
    public void notifyEnter(Context context) {
        // An explicit intent opens the grid page, and no extras are passed.
        Intent intent = new Intent();
        intent.setClass(context, AtomIconFontActivity.class);
        context.startActivity(intent);
    }

}
