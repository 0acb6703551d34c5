package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base;

import android.content.Context;

import mivevan.android.context.StaticContext;

/**
 * Application context for the UE tools, taken from the app's StaticContext.
 */
public class Application {

    private Application() {
    }

    public static Context getContext() {
        return StaticContext.getContext();
    }
}
