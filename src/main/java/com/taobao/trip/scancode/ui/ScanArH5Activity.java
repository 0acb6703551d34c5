/*
 * Shows an H5 page inside a WindVane UC web view, taking its address from the "url" extra of the
 * launching intent. onCreate runs its steps in a fixed order: find the container and error views,
 * read the URL, then show, because show needs both views and the URL already set. An empty or
 * absent URL only reveals the error view and skips WindVane setup entirely. A web view is created
 * only when the URL is non-empty, and onDestroy detaches and destroys it if one exists.
 */
package com.taobao.trip.scancode.ui;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.mtop.MtopWVPluginRegister;
import com.tmall.android.arscan.network.MtopARScanRequestCompat;
import com.tmall.android.arscan.windvane.WVARPlugin;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.page.BaseActivity;
import mivevan.android.uniapi.UniApi;

public class ScanArH5Activity extends BaseActivity {
    public static final String AR_URL_KEY = "url";
    private View mNetErrorView;
    private FrameLayout webViewContainer;
    private String mUrl;
    private WVUCWebView mWebView;

    /**
     * With no extras, mUrl stays null; show treats null and "" alike through TextUtils.isEmpty, so
     * both lead to the error view.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mUrl = bundle.getString(AR_URL_KEY, "");
        }
    }

    private void initView() {
        webViewContainer = findViewById(R.id.scan_ar_h5_web_view_container);
        mNetErrorView = findViewById(R.id.ftsearch_result_neterror);
    }

    /**
     * SDK init runs once per process behind isInitialized, but the mtop and AR plugin registration
     * and the static ttid provider are set again each time a URL is shown.
     */
    private void initWindVane() {
        if (!WindVaneSDK.isInitialized()) {
            Context c = StaticContext.getContext();

            WindVaneSDK.openLog(true);
            WVAppParams params = new WVAppParams();
            params.imei = PhoneInfo.getDeviceId(c);
            PhoneInfo.getAndroidId(c);
            params.imsi = "";
            params.appKey = UniApi.b().getAppKey();
            params.ucsdkappkeySec = new String[]{null, null};
            params.ttid = UniApi.b().getTtid();
            params.appVersion = VersionUtils.getVersionName(c);
            params.appTag = "LX";

            WindVaneSDK.init(c, params);
        }

        //mtop
        com.taobao.mtop.MtopWVPluginRegister.a();

        //AR插件
        WVPluginManager.registerPlugin("AR", WVARPlugin.class);

        // The provider reads the ttid on every call instead of capturing it once here.
        MtopARScanRequestCompat.ttidProvider = new MtopARScanRequestCompat.TtidProvider() {
            @Override
            public String getTtid() {
                return UniApi.b().getTtid();
            }
        };
    }

    private void show() {
        if (TextUtils.isEmpty(mUrl)) {
            mNetErrorView.setVisibility(View.VISIBLE);
        } else {
            initWindVane();

            mNetErrorView.setVisibility(View.GONE);
            WVUCWebView webview = new WVUCWebView(this);
            mWebView = webview;
            webview.getWvUIModel().showLoadingView();
            webview.loadUrl(mUrl);
            webViewContainer.addView(webview);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_activity_ar_h5);
        initView();
        initData();
        show();
    }

    @Override
    protected void onDestroy() {
        // mWebView is null when the URL was empty; removing it from the container before destroy
        // keeps the container from holding a destroyed view.
        if (mWebView != null) {
            webViewContainer.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }
}
