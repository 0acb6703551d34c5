package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools;

import android.app.Activity;

import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

public class Util {

    private Util() {
    }

    /**
     * The page the user sees now, as the debug kit tracks it.
     */
    public static Activity getCurrentActivity() {
        return AtomUtil.getCurrentActivity();
    }
}
