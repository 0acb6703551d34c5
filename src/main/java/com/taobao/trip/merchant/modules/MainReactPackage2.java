/*
 * Extends the default React Native package so its view manager list also includes
 * ReactWebViewManager2.
 */
package com.taobao.trip.merchant.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public class MainReactPackage2 extends MainReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The parent's list is appended to and returned.
        List<ViewManager> modules = super.createViewManagers(reactContext);
        modules.add(new ReactWebViewManager2());
        return modules;
    }
}
