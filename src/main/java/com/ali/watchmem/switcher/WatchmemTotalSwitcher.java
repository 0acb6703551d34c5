/*
 * Master switch driven by Global: enabling always starts Java watching but starts native polling
 * only on API levels up to O; disabling stops both.
 */
package com.ali.watchmem.switcher;

import android.os.Build;

import com.ali.watchmem.core.WatchmemNativeMemoryManager;

public class WatchmemTotalSwitcher implements IWatchmemSwitcher {

    private WatchmemJavaSwitcher javaSwitcher = new WatchmemJavaSwitcher();

    private WatchmemNativeSwitcher nativeSwitcher = new WatchmemNativeSwitcher();

    public void enable() {
        javaSwitcher.enable();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            nativeSwitcher.enable();
        }
    }

    public void disable() {
        javaSwitcher.disable();
        // The native side is stopped through its static flag and by removing its listener.
        WatchmemNativeSwitcher.enabled = false;
        WatchmemNativeMemoryManager.getInstance().removeListener(nativeSwitcher);
    }

}
