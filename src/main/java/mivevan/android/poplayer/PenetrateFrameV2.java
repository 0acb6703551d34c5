/*
 * Hosts one or more pop-layer web views in one transparent full-screen frame, one per pop result
 * passed in. Loading, display, error and close are reported through tracking and timing calls on
 * the shared PoplayerPerformance. The constructor sorts the results by layer index and builds each
 * view in initView, keeping tripWebviews and webviewResults as parallel lists so one index names
 * both a view and its result. The first finished page shows the whole frame; a blocked URL or a
 * load error removes just that view through removeWebView. setPenetrateAlpha later walks both
 * lists.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;

import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.poplayer.adapter.PoplayerTrackImpl;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.performance.PoplayerPerformance;
import mivevan.android.poplayer.utils.PopTrackUtils;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IRequestIntercept;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.bridge.KeyBuilder;

public class PenetrateFrameV2 extends FrameLayout {
    /**
     * Parallel to webviewResults: entry i of each list belongs to the same pop. Every add and
     * remove touches both lists at the same position.
     */
    private List<IPoplayer> tripWebviews;
    /**
     * Holds the caller's list itself, so the sort in initView reorders the caller's list too.
     */
    private List<PopResourceConfigNet.PopResource.PopResult> results;
    private List<PopResourceConfigNet.PopResource.PopResult> webviewResults;
    private int from = 0;

    /**
     * Shared by all views: the first page to finish shows the frame, and later pages leave it as
     * it is.
     */
    private boolean displayed = false;

    /**
     * 记录已经上报打开成功埋点的view的index
     */
    private List<String> reportedIndexes;

    /**
     * One performance object for the whole frame. Every view records into it, so its timestamps
     * hold the values set most recently, whichever view set them.
     */
    private PoplayerPerformance performance;

    private Poplayer poplayer;

    /**
     * poplayer is fetched before initView and results must be non-null, since initView reads
     * results.size() at once.
     */
    public PenetrateFrameV2(Context context, List<PopResourceConfigNet.PopResource.PopResult> results,  PoplayerPerformance performance) {
        super(context);
        this.results = results;
        this.performance = performance;
        poplayer = GetIt.getService(Poplayer.class);
        initView(context);
    }

    public int getFrom() {
        return from;
    }

    public PoplayerPerformance getPerformance() {
        return performance;
    }

    /**
     * Returns the live list, so removals made by removeWebView show up in it.
     */
    public List<IPoplayer> getTripWebviewList() {
        return tripWebviews;
    }

    protected void initView(final Context context) {

        tripWebviews = new ArrayList<>();
        webviewResults = new ArrayList<>();

        reportedIndexes = new ArrayList<>();

        //排序 倒叙
        if (results.size() > 1) {
            // Sorts by layer index, descending: "1", "3", "2" become 3, 2, 1. A value that
            // fails to parse is treated as 0.
            Collections.sort(results, new Comparator<PopResourceConfigNet.PopResource.PopResult>() {
                @Override
                public int compare(PopResourceConfigNet.PopResource.PopResult result, PopResourceConfigNet.PopResource.PopResult result1) {
                    int l = 0;
                    int j = 0;
                    try {
                        l = Integer.parseInt(result.getPopInfo().getLayerIndex()) ;
                    }catch (Exception e){

                    }
                    try {
                        j = Integer.parseInt(result1.getPopInfo().getLayerIndex()) ;
                    }catch (Exception e){

                    }
                    if (l > j) {
                        return -1;
                    } else if (l < j) {
                        return 1;
                    }

                    return 0;
                }
            });
        }

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // After the sort, loop index i counts from the highest layer index down, and the final
        // index keeps that order for the success check.
        for (int i = 0; i < results.size(); i++) {
            PopResourceConfigNet.PopResource.PopResult result = results.get(i);
            PopResourceConfigNet.PopResource.PopResult.PopInfoBean popInfo = result.getPopInfo();
            final String url = popInfo.getPoplayerUrl();
            final int index = i;

            IPoplayer tripWebview = PoplayerFactory.getInstance().create(getContext(), url, result.getResource());
            tripWebview.setPoplayerPerformance(performance);

            //设置resume true、false
            tripWebview.setNeedReload("true".equals(popInfo.getResumeNeedRender()));
            tripWebview.setPopResourceContent(result.getResource().toJSONString());
            tripWebview.setPopInfoContent(JSON.toJSONString(result.getPopInfo()));
            tripWebview.getLogger().setParentLogId(performance.getLogger().getSeqId());

            //轻量方案未预加载过
            if(!tripWebview.isPreRender()){
                //无SSR
                if (TextUtils.isEmpty(popInfo.getPopSsrHtml())) {
                    // The URL read back from the view is checked for the cache marker; indexOf > 0
                    // means a marker at position 0 does not count as a hit.
                    tripWebview.loadUrl(url);
                  if (tripWebview.getUrl().indexOf("_fli_from_cache") > 0) {
                        performance.setUrcHit(true);
                    }
                } else {
                    // With SSR HTML present, the HTML is rendered against the SSR base URL and the
                    // plain pop URL is never loaded.
                    performance.setSsr(true);
                    //开启SSR则用html+baseUrl进行渲染
                    tripWebview.loadDataWithBaseURL(popInfo.getPopSsrUrl(), popInfo.getPopSsrHtml(), "text/html", "utf-8", null);
                }
            }
            // Recorded for every view, including prerendered ones. Example: pageEnter 1000 and
            // openWebview 1350 give 350 for the timing on the next line.
            performance.openWebview();
            PopTrackUtils.spmTrackTiming("HOST_PAGE_ENTER_2_OPEN_WEBVIEW", performance.getOpenWebview()-performance.getPageEnter(), performance, result.getResource());

            PoplayerImpl.sendPoplayerEvent(tripWebview.getContext(), "WV.PopWillAppear", url);
            tripWebview.setTrackAdapter(new PoplayerTrackImpl(context, url, "crm", result.getResource().getString("spm")));
            //监听webview加载结果
            tripWebview.setLoadStateAdapter(new ILoadStateAdapter() {
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    try {
                        // Visibility is set here for whichever view finishes first, not for the
                        // top view.
                        if (!displayed) {
                            setVisibility(View.VISIBLE);
                            bringToFront();
                            displayed = true;
                        }
                    } catch (Exception e) {
                        PoplayerLogger.e("PoplayerV2",e.getMessage(), e);
                    }

                    // The index is stored as a string, so each view reports openSuccess and pushes
                    // its result at most once, even if its page finishes again.
                    if (reportedIndexes != null && !reportedIndexes.contains(String.valueOf(index))) {
                        //委托统计埋点：弹层显示成功
                        PopTrackUtils.spmTrackPopInfo("/tbtrip.crm.pop.openSuccess", performance.getSpm(),
                                result.getResource(), performance.getLogger());

                        reportedIndexes.add(String.valueOf(index));

                        //预加载页面需要主动触发推送消息事件
                        if (tripWebview.isPreRender()) {
                            // A prerendered view did not load this pop, so the result JSON is
                            // pushed with a WV.PopResult event. The push timing is the callback
                            // time minus this start.
                            performance.pushResourceStart();
                            ((TripWebview)tripWebview).fireEvent("WV.PopResult", JSON.toJSONString(result), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    performance.pushResourceComplete();

                                    PopTrackUtils.spmTrackTiming("PUSH_RESOURCE_2_PUSH_RESOURCE_COMPLETE",
                                            performance.getPushResourceComplete() - performance.getPushResourceStart(), performance, result.getResource());
                                }
                            });
                            //将预加载webview挂载到h5inspector
                            ZenvelixInspectorManager.getInstance().createForWebView((TripWebview)tripWebview);
                        }
                    }

                    // Unlike the success report, these two timings and PopDidAppear run on every
                    // page-finished callback.
                    performance.webviewLoadComplete();
                    PopTrackUtils.spmTrackTiming("HOST_PAGE_ENTER_2_WEBVIEW_LOAD_COMPLETE",
                            performance.getWebviewLoadComplete() - performance.getPageEnter(), performance, result.getResource());
                    PopTrackUtils.spmTrackTiming("OPEN_WEBVIEW_WEBVIEW_LOAD_COMPLETE",
                            performance.getWebviewLoadComplete() - performance.getOpenWebview(), performance, result.getResource());

                    PoplayerImpl.sendPoplayerEvent(tripWebview.getContext(), "WV.PopDidAppear", url);

                }
            });
            tripWebview.setRequestIntercept(new IRequestIntercept() {
                @Override
                public boolean shouldInterceptRequest(String urlStr) {
                    // Same error-page prefix as in PenetrateFrame. Here only this view is removed,
                    // and the error goes onto the result's own resource object before tracking.
                    if (null != urlStr && urlStr.startsWith("https://h5.m.taobao.com/index_error.html")) {
                        PoplayerLogger.e("poplayer", KeyBuilder.concat("poplayerForbidOverrideUrl url=", urlStr));
                        PoplayerLogger.e("PoplayerV2", "poplayerForbidOverrideUrl url=" + urlStr);

                        JSONObject resource = result.getResource();
                        resource.put("errorMsg", "poplayerForbidOverrideUrl: " + urlStr);
                        //委托统计埋点：弹层加载错误
                        PopTrackUtils.spmTrackPopInfo("/tbtrip.crm.pop.openError", performance.getSpm(),
                                resource, performance.getLogger());

                        // error is true, so no close-pop timing is recorded for this removal.
                        removeWebView(tripWebview, true);
                        return true;
                    }
                    return false;
                }
            });
            tripWebview.setErrorAdapter(new IErrorAdapter() {
                @Override
                public void onError(String s, String s1, String s2) {
                    // The error goes to the inspector only when the view is an actual WebView; a
                    // null helper is skipped.
                    if (tripWebview instanceof WebView) {
                        DebugHelper helper = ZenvelixInspectorManager.getInstance().createForWebView((WebView)tripWebview);
                        if (helper != null) {
                            helper.addError(s, s1, s2);
                        }
                    }
                    removeWebView(tripWebview, true);

                    // The view is removed before the three error strings are written into its
                    // resource and openError is tracked.
                    JSONObject resource = result.getResource();
                    resource.put("errorUrl", s);
                    resource.put("errorCode", s1);
                    resource.put("errorMsg", s2);
                    //委托统计埋点：弹层加载错误
                    PopTrackUtils.spmTrackPopInfo("/tbtrip.crm.pop.openError", performance.getSpm(),
                            result.getResource(), performance.getLogger());
                }
            });
            // Index 0 puts each new view under the ones already added. Example: sorted layers 3,
            // 2, 1 end as children [1, 2, 3]; the frame draws its last child on top, so layer 3
            // shows uppermost.
            addView((View) tripWebview, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            tripWebviews.add(tripWebview);
            webviewResults.add(result);

            //委托统计埋点：开启弹层
            String spm = null;
            // The tracking spm is the resource's own "spm" when present and non-empty, otherwise
            // the performance spm.
            JSONObject source = result.getResource();
            if (source != null) {
                spm = source.getString("spm");
                if (TextUtils.isEmpty(spm)) {
                    spm = performance.getSpm();
                }
            } else {
                spm = performance.getSpm();
            }
            PopTrackUtils.spmTrackPopInfo("/tbtrip.crm.pop.openPoplayer", spm, result.getResource(), performance.getLogger());

            // A view whose page finished during prerender gets no new callback, so onResume and a
            // manual onPageFinished are posted. This sends it through the same display and report
            // path, after initView returns.
            if (tripWebview instanceof TripWebview) {
                final TripWebview preRenderWebView = (TripWebview) tripWebview;
                //预加载页面已加载完成时主动回调onPageFinished
                if (preRenderWebView.isPageFinish()) {
                    PoplayerLogger.d("PoplayerV2", "isPageFinish=true");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                preRenderWebView.onResume();
                                preRenderWebView.getLoadStateAdapter().onPageFinished(preRenderWebView, url);
                            } catch (Exception e) {
                                PoplayerLogger.e("PoplayerV2",e.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * error false marks a normal close, which adds a close-pop timing taken from the view's stored
     * resource content. A view that is not in the list, including one already removed, is ignored.
     */
    public void removeWebView(IPoplayer webView, boolean error) {
        try {
            PoplayerLogger.d("PoplayerV2", "removeWebView");
            if (webView != null && tripWebviews.contains(webView)) {
                if (!error) {
                    performance.closePop();

                    PopTrackUtils.spmTrackTiming("HOST_PAGE_ENTER_2_CLOSE_POP",
                            performance.getClosePop() - performance.getPageEnter(), performance, JSON.parseObject(webView.getPopResourceContent()));
                }
                webView.getTrackAdapter().trackPageLeave();
                webView.destroy();
                PoplayerImpl.sendPoplayerEvent(webView.getContext(), "WV.PopDisappear", webView.getUrl());
                // indexOf must run before the view leaves tripWebviews, or it would return -1 and
                // the matching result would not be removed.
                webviewResults.remove(tripWebviews.indexOf(webView));
                tripWebviews.remove(webView);
                if (webView instanceof View) {
                    removeView((View)webView);
                }
            }
        } catch (Exception e) {
            PoplayerLogger.e("PoplayerV2", e.getMessage(), e);
        }
    }


    /**
     * Sets where this pop comes from.
     */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * Each view's alpha is its threshold times 255, truncated. Example: "0.5" gives 127; a missing
     * or unparseable threshold keeps 0.7, giving 178.
     */
    public void setPenetrateAlpha() {
        for (int i = 0; i < tripWebviews.size(); i++) {
            PopResourceConfigNet.PopResource.PopResult result = webviewResults.get(i);
            IPoplayer poplayer = tripWebviews.get(i);
            PopResourceConfigNet.PopResource.PopResult.PopInfoBean popInfo = result.getPopInfo();

            float aFloat = 0.7f;
            try {
                aFloat = Float.parseFloat(popInfo.getThreshold());
            } catch (Exception e) {
                PoplayerLogger.e("PoplayerV2","threshold转换错误");
            }

            int alpha = (int) (aFloat * 255);
            poplayer.setPenetrateAlpha(alpha);
        }
    }


}
