/*
 * Connects the kit to the Disguiser mock tool. onInit initialises TMDisguiser if its class is
 * present. request opens the Disguiser H5 page through the app adapter, either registering with a
 * workId taken from params or stopping uploads, and notifyEnter starts MockActivity.
 */
package mivevan.android.FAtomKitAndroid.plugins;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;
import com.tmall.wireless.disguiser.TMDisguiser;
import com.tmall.wireless.disguiser.main.MockActivity;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.FAtomKitInit;

/**
 * 通过可视化mock工具，在真机上模拟mock数据
 */
@AtomPluginInfo(doMain = "AtomMock")
@AutoService(AtomPlugin.class)
public class AtomMockPlugin extends AtomPlugin {

    /**
     * Stored before the class check, so it is set even when initialisation fails.
     */
    public Application application;

    @Override
    public void onInit(Application application) {
        // The boolean result is discarded, so onInit ends the same way whether Disguiser started
        // or not.
        initDisguiser(application);
    }

    @Override
    public void request(String function, Object params, final ResponseListener responseListener) {
        // Function names match case-insensitively, and any other name does nothing and never calls
        // the listener.
        if ("register".equalsIgnoreCase(function)) {
            // If params is not a JSONObject, workId stays empty and the URL ends up with nothing
            // after userId=.
            String workId = "";
            if (params instanceof JSONObject) {
                workId = ((JSONObject) params).getString("workId");
            }
            String mockUrl = "https://market.example/app/disguiser/disguiser_H5/pages/Disguiser/index.html?_fli_use_windvane=true&userId="+workId+"&enableResourceUpload=false&expireTime=0";
            FAtomKitInit.AtomKit.getInstance().getAppAdapter().openUrl(mockUrl);
        }else if ("unregister".equalsIgnoreCase(function)) {
            String stopUrl = "https://market.example/app/disguiser/disguiser_H5/pages/Disguiser/index.html?stopUpload=1";
            FAtomKitInit.AtomKit.getInstance().getAppAdapter().openUrl(stopUrl);
        }
    }

    @Override
    public void notifyEnter(Context context) {
        super.notifyEnter(context);
        Intent it = new Intent();
        it.setData(Uri.parse(""));
        it.setClass(context, MockActivity.class);
        context.startActivity(it);
    }

    /**
     * 初始化Disguiser
     */
    public boolean initDisguiser(Application application) {
        this.application = application;
        try {
            try {
                // Probing the class by name first turns a missing Disguiser library into a plain
                // false before TMDisguiser.init is reached.
                Class.forName("com.tmall.wireless.disguiser.TMDisguiser");
            } catch (ClassNotFoundException e) {
                return false;
            }
            TMDisguiser.init(application);
            return true;
        } catch (Throwable e) {
            // 初始化失败时忽略，返回false
        }
        // Reached only after the outer catch has swallowed a Throwable from init.
        return false;
    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.group = "常用工具";
        config.icon = "https://img.example/imgextra/i1/O1CN01OX2hb627Cacz9g3qY_!!6000000007761-2-tps-40-40.png";
        config.name = "Mock";
        return config;
    }
}
