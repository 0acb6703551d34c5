// Replacement for WindVane's default API setup: registers the built-in plugins under their names, leaving any plugin the app already registered in place.
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVPluginManager;

public class WVAPI {

    private WVAPI() {
    }

    public static void setup() {
        WVPluginManager.registerPlugin("WVDevelopTool", WVDevelopTool.class, false);
    }

    public static void a() {
        setup();
    }
}
