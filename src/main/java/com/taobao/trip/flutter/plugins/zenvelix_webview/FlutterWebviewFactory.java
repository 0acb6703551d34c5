/*
 * Creates native web views for Flutter platform views and keeps each one in a static map, under a
 * key built from the container's unique id, "_" and the view id. When the hosting page is found in
 * TripFlutterPageMap, the factory hooks into its lifecycle. Resume, pause and activity results are
 * then passed on to the web view, and destroy tears the view down and drops it from the map on the
 * main thread.
 */
package com.taobao.trip.flutter.plugins.zenvelix_webview;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.taobao.trip.flutter.base.TripFlutterPage;
import com.taobao.trip.flutter.base.TripFlutterPageLifecycleCallbacks;
import com.taobao.trip.flutter.base.TripFlutterPageMap;

import mivevan.android.uniapi.UniApi;

import app.bridge.ConcatDebugLogger;
import app.bridge.StringIntConcatenator;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Map;

public class FlutterWebviewFactory extends PlatformViewFactory {

    private BinaryMessenger messenger;
    /**
     * Shared by every factory instance; create adds entries, and the page's onDestroy callback is
     * the only place that removes them.
     */
    static Map<String,FlutterWebview> webviews = new HashMap<>();

    public FlutterWebviewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Creation params are decoded by StandardMessageCodec; anything other than a map gives no
        // view.
        if (!(args instanceof Map)) {
            return null;
        }
        // The same id is the key used to look up the hosting page below.
        String uniqueId = (String) ((Map) args).get("__container_uniqueId_key__");
        final String viewKey=StringIntConcatenator.concatWithInt(uniqueId,"_",viewId);
        ConcatDebugLogger.logMessage("create：",viewKey,UniApi.getLogger(),"FlutterWebview");
        // A MutableContextWrapper is unwrapped so the web view is built on its base context rather
        // than on the wrapper.
        if(context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }
        FlutterWebview webview = new FlutterWebview(context, messenger, viewId, uniqueId, (Map) args);
        webviews.put(viewKey,webview);
        TripFlutterPage page=(TripFlutterPage) TripFlutterPageMap.getPages().get(uniqueId);
        if(page!=null)
            page.registerFlutterPageLifecycleCallbacks(new TripFlutterPageLifecycleCallbacks() {
                @Override
                public void onResume(TripFlutterPage page) {
                    if(webview!=null&&webview.webView!=null){
                        webview.webView.onResume();
                    }
                }

                @Override
                public void onDestroy(TripFlutterPage page) {
                    // Teardown is posted to the main looper. It skips destroy when the web view
                    // reports it is already destroyed, then removes the map entry by the key used
                    // in create and releases the wrapper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(webview!=null&&webview.webView!=null){
                                if(!webview.webView.isDestroied())
                                    webview.webView.destroy();
                                webviews.remove(viewKey);
                                webview.release();
                            }
                        }
                    });
                }

                @Override
                public void onPause(TripFlutterPage page) {
                    if(webview!=null&&webview.webView!=null){
                        webview.webView.onPause();
                    }
                }

                @Override
                public void onActivityResult(TripFlutterPage page, int requestCode, int resultCode, Intent data) {
                    if(webview!=null&&webview.webView!=null){
                        webview.webView.onActivityResult(requestCode,resultCode,data);
                    }
                }
            });
        return webview;
    }
}
