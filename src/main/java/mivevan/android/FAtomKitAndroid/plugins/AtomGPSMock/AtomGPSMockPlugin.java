/*
 * Adds a GPS Mock tool to the panel's 常用工具 group and handles two broadcast actions that switch a
 * mocked location on or off. Opening the tool from the panel starts AtomGPSMockActivity. The
 * strings returned by getActions are the same ones handleBroadcast compares against. For the open
 * action, the lng and lat extras are reverse-geocoded, and only a non-null result is saved and
 * applied as the mock location. A null result or an error shows a failure toast instead.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomGPSMock;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.IAtomBroadcastHandler;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

@AtomPluginInfo(doMain = "AtomGPSMock")
@AutoService(AtomPlugin.class)
public class AtomGPSMockPlugin extends AtomPlugin implements IAtomBroadcastHandler {
    /**
     * Set from onInit when the plugin is initialised.
     */
    public Application application;

    @Override
    public void onInit(Application application) {
        this.application = application;
    }

    @Override
    public void notifyEnter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AtomGPSMockActivity.class);
        context.startActivity(intent);
        super.notifyEnter(context);
    }

    @Override
    public Config getConfig() {
        Config config = new Config();
        config.group = "常用工具";
        config.icon = "https://cdn.example/imgextra/i3/O1CN01BvZjOZ1rQl1o2mR4c_!!6000000005626-2-tps-70-70.png";
        config.name = "GPS Mock";
        return config;
    }

    @Override
    public List<String> getActions() {
        List<String> actionList = new ArrayList<>();
        actionList.add("com.zenvelix.atom.gps.openmock");
        actionList.add("com.zenvelix.atom.gps.closemock");
        return actionList;
    }

    @Override
    public void handleBroadcast(final Context context, Intent intent) {
        if (intent.getAction() == "com.zenvelix.atom.gps.openmock") {
            // The longitude extra goes before the latitude, and the result arrives through the
            // listener rather than as a return value.
            LocationUtils.reverseGeocode(context, intent.getStringExtra("lng"), intent.getStringExtra("lat"), new LocationUtils.LocationResultListener() {
                @Override
                public void onResult(LocationUtils.LocationVO locationVO) {
                    // The saved record and the applied mock both come from the geocoded result,
                    // not from the raw extras.
                    if (locationVO != null) {
                        LocationUtils.saveLocation(context, locationVO);
                        // The coordinates are turned back into strings by concatenation, longitude
                        // first, the same order as the reverseGeocode call.
                        LocationUtils.setMockLocation(context, "" + locationVO.longtitude, "" + locationVO.latitude);
                        AtomUtil.showToast(context, "mock成功", Toast.LENGTH_SHORT);
                    } else {
                        AtomUtil.showToast(context, "mock失败", Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onError(String message) {
                    AtomUtil.showToast(context, "mock失败：" + message, Toast.LENGTH_SHORT);
                }
            });
        } else if (intent.getAction() == "com.zenvelix.atom.gps.closemock") {
            // Empty coordinates switch the mock location off
            LocationUtils.setMockLocation(context, "", "");
            AtomUtil.showToast(context, "关闭mock成功", Toast.LENGTH_SHORT);
        }
    }
}
