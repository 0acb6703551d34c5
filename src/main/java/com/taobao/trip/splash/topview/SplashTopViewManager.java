/*
 * Lazily created singleton (a nested holder class builds it on the first getInstance call) that
 * keeps a splash top-view bitmap and a volatile shown flag; setBitmap stores the bitmap that
 * recycleBitmap later releases.
 */
package com.taobao.trip.splash.topview;

import android.graphics.Bitmap;

import mivevan.android.uniapi.UniApi;

public class SplashTopViewManager {
    private Bitmap bitmap;
    private volatile boolean shown;

    static class Holder {
        static final SplashTopViewManager instance = new SplashTopViewManager();
    }

    private SplashTopViewManager() {
    }

    public static SplashTopViewManager getInstance() {
        return Holder.instance;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void recycleBitmap() {
        try {
            // Reads the field once so the null check and the recycle act on one reference; any
            // failure is logged, not thrown.
            Bitmap bitmap = this.bitmap;
            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (Throwable e) {
            UniApi.c().e("zenvelix_splash", "recycleBitmap", e);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
