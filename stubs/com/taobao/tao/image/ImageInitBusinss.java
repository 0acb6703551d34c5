// Replacement for the image URL strategy's set-up: keeps the settings source it is given.
package com.taobao.tao.image;

import android.app.Application;

public class ImageInitBusinss {
    private static final ImageInitBusinss INSTANCE = new ImageInitBusinss();
    private Application application;
    private IImageStrategySupport strategySupport;
    private boolean notified;

    public static void f(Application application, IImageStrategySupport support) {
        INSTANCE.application = application;
        INSTANCE.strategySupport = support;
    }

    public static ImageInitBusinss c() {
        return INSTANCE;
    }

    public void g() {
        notified = true;
    }
}
