/*
 * Full-screen frame that hosts a TripWebview for a pop-layer page and shows itself once the page
 * has loaded. Each constructor creates the web view and starts loading the url field at once, and
 * only the (Context, String) constructor sets url before that. A finished page load calls
 * displayMe, which makes the frame visible and brings it to the front once. A load error calls
 * removeMe, which on the main thread detaches the frame from its parent and destroys the web view.
 */
package com.taobao.trip.commonbusiness.realtimemessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.taobao.trip.commonbusiness.R;
import com.uc.webview.export.WebView;

import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.webview.TripWebview;

import app.bridge.ExceptionLogger;

public class ZenvelixRealTimeLayerView extends FrameLayout {

    private TripWebview mTripWebview;

    private Context context;

    private Handler mHandler;

    private String url;

    /**
     * Lets displayMe act only on its first call, so later page-finished callbacks do not raise the
     * view again.
     */
    private boolean isDisplayed = false;

    private void initWebView(Context context){
        mTripWebview = new TripWebview(context);
        // Loads whatever url holds at this moment, before the adapters below are attached.
        mTripWebview.loadUrl(url);
        mTripWebview.setPoplayer(true);
        mTripWebview.setLoadStateAdapter(new ILoadStateAdapter() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                //加载页面结束后显示
                ZenvelixRealTimeLayerView.this.displayMe();
            }
        });
        mTripWebview.setErrorAdapter(new IErrorAdapter() {
            @Override
            public void onError(String s, String s1, String s2) {
                //加载页面出错后移除
                ZenvelixRealTimeLayerView.this.removeMe();
            }
        });
        // The background comes from R.color.tdm_bg. The web view and this frame are both sized
        // MATCH_PARENT so they cover the parent.
        this.setBackgroundColor(getResources().getColor(R.color.tdm_bg));
        addView(mTripWebview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 回收
     */
    public void destroy() {
        // Children are detached before the web view is destroyed. mTripWebview is not recreated
        // afterwards, so this view cannot load again.
        removeAllViews();
        mTripWebview.destroy();
    }

    /**
     * 呈现页面到前台
     */
    public void displayMe() {
        try {
            if (isDisplayed == false) {
                setVisibility(VISIBLE);
                bringToFront();
                isDisplayed = true;
            }
        }catch (Exception e){
            ExceptionLogger.logExceptionError(e,new StringBuilder("displayMe error e="),"poplayer");
        }
    }

    /**
     * 移除页面
     */
    public void removeMe() {
        // Posting to a main-looper Handler runs the removal on the UI thread, whichever thread
        // called removeMe.
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    ViewParent parent = getParent();
                    // Without a ViewGroup parent nothing happens, and destroy is not called
                    // either.
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup)parent).removeView(ZenvelixRealTimeLayerView.this);
                        destroy();
                    }
                }catch (Exception e){
                    ExceptionLogger.logExceptionError(e,new StringBuilder("removeMe error e="),"poplayer");
                }
            }
        });
    }

    public ZenvelixRealTimeLayerView(Context context) {
        super(context);
        this.context = context;
        initWebView(context);
    }

    public ZenvelixRealTimeLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView(context);
    }

    public ZenvelixRealTimeLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebView(context);
    }

    /**
     * 设置页面透明度
     */
    public void setPenetrateAlpha(int progress){
        // Delegates to the web view; this frame keeps no alpha state of its own.
        mTripWebview.setPenetrateAlpha(progress);
    }

    /**
     * 设置页面url
     */
    public void setUrl(String url){
        // Only stores the value, because initWebView has already run in the constructor.
        this.url = url;
    }

    public ZenvelixRealTimeLayerView(Context context, String url) {
        super(context);
        this.context = context;
        // url is set before initWebView so that the first loadUrl uses it.
        this.url = url;
        initWebView(context);
    }
}
