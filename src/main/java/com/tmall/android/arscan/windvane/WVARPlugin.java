/*
 * WindVane bridge plugin that routes JavaScript actions to a lazily created WVARScanDelegate and
 * forwards page pause, resume and destroy to it. Action names match case-insensitively. Only
 * scanOpenCamera and startScan create the delegate; the other actions are skipped when none
 * exists, yet still report the action as handled.
 */
package com.tmall.android.arscan.windvane;

import android.app.Activity;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;

import com.tmall.android.arscan.windvane.arscan.WVARScanDelegate;

public class WVARPlugin extends WVApiPlugin {
    private WVARScanDelegate scanDelegate;

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callbackContext) {
        // The delegate needs an Activity, so without one every action reports unhandled.
        if (!(this.mContext instanceof Activity)) {
            return false;
        }

        // Runs on every call before the action check: the UC web view gets color 0
        // (Color.TRANSPARENT), the other web view type gets 1.
        IWVWebView webView = this.mWebView;
        if (webView instanceof WVUCWebView) {
            ((WVUCWebView)webView).setBackgroundColor(0);
        } else if (webView instanceof WVWebView) {
            ((WVWebView)webView).setBackgroundColor(1);
        }

        if ("scanOpenCamera".equalsIgnoreCase(action)) {
            if (this.scanDelegate == null) {
                this.scanDelegate = new WVARScanDelegate((Activity)this.mContext, this.mWebView);
            }
            this.scanDelegate.init(params, callbackContext);
            return true;
        } else if ("scanCloseCamera".equalsIgnoreCase(action)) {
            // Without a delegate the callback is never invoked here.
            if (this.scanDelegate != null) {
                this.scanDelegate.release(callbackContext);
            }
            return true;
        } else if ("startScan".equalsIgnoreCase(action)) {
            if (this.scanDelegate == null) {
                this.scanDelegate = new WVARScanDelegate((Activity)this.mContext, this.mWebView);
            }
            this.scanDelegate.requestPermissionAndScan(params, callbackContext);
            return true;
        } else if ("stopScan".equalsIgnoreCase(action)) {
            if (this.scanDelegate != null) {
                this.scanDelegate.stopScan(callbackContext);
            }
            return true;
        } else if ("screenshot".equalsIgnoreCase(action)) {
            if (this.scanDelegate != null) {
                this.scanDelegate.takeScreenshot(callbackContext);
            }
            return true;
        }
        // Unknown actions return false.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.scanDelegate != null) this.scanDelegate.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.scanDelegate != null) this.scanDelegate.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.scanDelegate != null) this.scanDelegate.resume();
    }
}
