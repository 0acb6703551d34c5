/*
 * Base class for JavaScript bridge plugins. A plugin is bound to a context and web view through
 * initialize, handles named actions in execute, and reports results through the supplied
 * JsCallBackContext. Callers can use executeSafe so that an exception thrown inside execute
 * becomes a false result. The pause, resume and destroy hooks keep the isAlive flag current. The
 * remaining lifecycle hooks do nothing by default, so subclasses override only the ones they need.
 */
package com.taobao.trip.h5container.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.interfaces.IWebView;

public abstract class JsApiPlugin {

    /**
     * When this holds an IpChange, every method forwards its call through ipc$dispatch, using a
     * signature string and the arguments, and then returns without running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * True from construction and after onResume, and false after onPause or onDestroy; this class
     * sets it but never reads it, so subclasses decide how to use it.
     */
    public boolean isAlive = true;
    public Context mContext;
    public IWebView mWebView;

    static {
        ReportUtil.a(761585977);
    }

    /**
     * Until this runs, mContext and mWebView are null, so any subclass code in execute that uses
     * them depends on it having been called first.
     */
    public void initialize(Context context, IWebView webView) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("initialize.(Landroid/content/Context;Lcom/taobao/trip/h5container/interfaces/IWebView;)V",new Object[]{this, context, webView});
            return;
        }
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * Subclasses branch on the action name. The boolean they return is passed back unchanged by
     * executeSafe.
     */
    public abstract boolean execute(String action, JSONObject params, JsCallBackContext callBackContext);


    public boolean executeSafe(String action, JSONObject params, JsCallBackContext callBackContext) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            return (boolean)ipChange.ipc$dispatch("executeSafe.(Ljava/lang/String;Lcom/alibaba/fastjson/JSONObject;Lcom/taobao/trip/h5container/jsbridge/JsCallBackContext;)Z",new Object[]{this, action, params, callBackContext});
        }

        // Stays false if execute throws, so a caller cannot tell a crash apart from an action that
        // returned false.
        boolean result = false;
        try {

            result = execute(action, params, callBackContext);

        } catch (Exception e) {

            // Only Exception is caught, so an Error thrown by execute still propagates to the
            // caller.
            Log.e("executeSafe", e.getMessage(), e);

        }

        return result;

    }


    public void onPause() {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("onPause.()V",new Object[]{this});
            return;
        }
        this.isAlive = false;
    }

    public void onResume() {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("onResume.()V",new Object[]{this});
            return;
        }
        this.isAlive = true;
    }

    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("onDestroy.()V",new Object[]{this});
            return;
        }
        this.isAlive = false;
    }

    /**
     * call startActivityForResult 的回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V",new Object[]{this, requestCode, resultCode, data});
            return;
        }
    }

    /**
     * Empty by default; subclasses override it to react to a reset bundle.
     */
    public void onGotoDataReset(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("onGotoDataReset.(Landroid/os/Bundle;)V",new Object[]{this, bundle});
            return;
        }
    }


    /**
     * Empty by default; subclasses override it to receive scroll positions before and after each
     * change.
     */
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        IpChange ipChange = $ipChange;
        if(ipChange instanceof IpChange){
            ipChange.ipc$dispatch("onScrollChanged.(IIII)V",new Object[]{this, x, y, oldx, oldy});
            return;
        }
    }
}
