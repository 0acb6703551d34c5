/*
 * React Native entry activity: loads the JavaScript component named merchant and registers the
 * native packages that component may use.
 */
package com.taobao.trip.merchant;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.taobao.trip.merchant.modules.LoginModule;
import com.taobao.trip.merchant.modules.MainReactPackage2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The React Native screen opened after sign-in. Besides the default packages (with the extra web
 * view manager) it exposes LoginModule to JavaScript.
 */
public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        // This must equal the name the JavaScript bundle registers its root component under, or
        // the screen has nothing to render.
        return "merchant";
    }

    @Override
    protected boolean getUseDeveloperSupport() {
        // With developer support off there is no dev menu and no loading from a packager server.
        return false;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // The anonymous package adds only LoginModule; it declares no JavaScript modules and no
        // view managers, so both lists below are empty.
        return Arrays.<ReactPackage>asList(new MainReactPackage2(), new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                List<NativeModule> modules = new ArrayList<>();
                modules.add(new LoginModule(reactContext));
                return modules;
            }

            @Override
            public List<Class<? extends JavaScriptModule>> createJSModules() {
                return Collections.emptyList();
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        });
    }
}
