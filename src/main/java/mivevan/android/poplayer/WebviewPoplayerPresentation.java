/*
 * Shows server-chosen webview popups in a full-screen overlay that is attached to the host
 * activity's window. create builds or reuses an overlay container and tracks its popups in a
 * PoplayersHolder, with one holder per container kept in a map. Each popup is sorted by layer,
 * given load, error and request-intercept callbacks, and added to the container. The container
 * stays invisible until a popup's onPageFinished runs. removePoplayer is the single teardown path
 * used by error handling, destroy and destroyPopsFor, and it drops the map entry once a holder has
 * no popups left. resume either asks the service-located Poplayer to show popups or refreshes the
 * popups that need a reload.
 */
package mivevan.android.poplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.WebView;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.getit.GetIt;
import mivevan.android.h5inspector.DebugHelper;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.page.BaseFragmentActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * webview 型弹层的外壳：在页面内容之上的容器中展示webview弹层，每个容器对应一个holder
 */
public class WebviewPoplayerPresentation implements IPoplayerPresentation {
    protected static final String TAG = "WebviewPoplayerPresentation";
    /**
     * Layer index that puts a popup above all its siblings: such a popup is appended as the last
     * child, while every other popup is inserted as the first child.
     */
    public static final int TOP_LAYER = 100;


    /**
     * Maps each overlay container to the holder of the popups shown in it; holderFor reaches an
     * entry by looking the container up through the activity's view id.
     */
    protected Map<ViewGroup, PoplayersHolder> holders = new HashMap<>();


    /**
     * Returns null when the activity is null or when the view with the overlay id is missing or is
     * not a ViewGroup, so callers treat a null result as "no popups here".
     */
    protected ViewGroup findContainer(Activity activity) {
        if (activity == null) {
            return null;
        }
        View container = activity.findViewById(R.id.zenvelix_important_webview);
        if (!(container instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup) container;
    }

    /**
     * Builds the full-screen, transparent, invisible overlay and adds it to the window above the
     * activity content, so popups cover the page. The id must match findContainer, or holderFor
     * would never find the holder stored for it.
     */
    protected ViewGroup createNewContainer(Activity activity) {

        //创建popup根容器
        final FrameLayout frameLayout = new FrameLayout(activity);
        // Forces software rendering for the overlay and everything drawn inside it.
        frameLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        frameLayout.setId(R.id.zenvelix_important_webview);
        // The overlay starts hidden and is only shown in onPageFinished, so a blank container
        // never covers the page while the webviews load.
        frameLayout.setVisibility(View.INVISIBLE);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));


        //添加popup根容器
        try {
            // View hierarchy changes must happen on the main thread. Off that thread the add is
            // posted, so the returned layout may not be attached yet when create starts adding
            // popups to it.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                activity.getWindow().addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // 在主线程添加容器
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getWindow().addContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                });
            }
        } catch (Exception e) {
            PoplayerLogger.d(TAG, "showPoplayerV2InWebView error: " + e.getMessage());
        }

        return frameLayout;
    }

    public WebviewPoplayerPresentation() {
    }

    /**
     * Key that identifies this presentation as the one for webview popups.
     */
    @Override
    public String supportType() {
        return "webview";
    }


    /**
     * Replaces any popups already shown for the activity, then creates one popup per result and
     * adds it to the overlay. The holder for a new container keeps popResults itself as its result
     * list, so its entries stay at the same positions as showingPoplayers.
     */
    @Override
    public void create(Activity activity, List<PopResourceConfigNet.PopResource.PopResult> popResults, final PoplayerPerformance performance) {
        // 销毁旧的
        destroyPopsFor(activity, false);

        // The old popups are removed before this check, so a call with an empty list still clears
        // the overlay.
        if (activity == null || popResults == null || popResults.isEmpty()) {
            return;
        }
        ViewGroup container = activity.findViewById(R.id.zenvelix_important_webview);
        performance.getLogger().d(TAG, "showPoplayerV2InWebView " + container);

        // Uses FrameLayout here, while findContainer accepts any ViewGroup: a non-FrameLayout view
        // with the overlay id leads to a new container.
        if (!(container instanceof FrameLayout)) {
            container = createNewContainer(activity);
        }

        // 按layerIndex降序排列：index越大，悬浮位置越靠上，可避免悬浮被遮挡
        if (popResults.size() > 1) {
            // Sorts the caller's list in place. An unparsable layerIndex is treated as 0.
            Collections.sort(popResults, new Comparator<PopResourceConfigNet.PopResource.PopResult>() {
                @Override
                public int compare(PopResourceConfigNet.PopResource.PopResult popResult1, PopResourceConfigNet.PopResource.PopResult popResult2) {
                    int layerIndex1 = 0;
                    int layerIndex2 = 0;
                    try {
                        layerIndex1 = Integer.parseInt(popResult1.getPopInfo().getLayerIndex());
                    } catch (Exception e) {
                    }
                    try {
                        layerIndex2 = Integer.parseInt(popResult2.getPopInfo().getLayerIndex());
                    } catch (Exception e) {
                    }
                    // Orders by descending layer index. For example, indices "3", "x" and "5" sort
                    // as 5, 3, then 0 for the unparsable "x".
                    if (layerIndex1 > layerIndex2) {
                        return -1;
                    } else if (layerIndex1 < layerIndex2) {
                        return 1;
                    }
                    return 0;
                }
            });
        }

        // 取出holder
        final PoplayersHolder holder;
        // destroyPopsFor has already removed the holder stored for the container it finds, so this
        // branch only reuses a holder that is still mapped to this container.
        PoplayersHolder existHolder = holders.get(container);
        if (existHolder == null) {
            List<IPoplayer> showingPoplayers = new ArrayList<IPoplayer>();
            holder = new PoplayersHolder(container, showingPoplayers, popResults, performance);
            holders.put(container, holder);
        } else {
            holder = existHolder;
            List<IPoplayer> webviewList = holder.getShowingPoplayers();
            if (webviewList != null) {
                for (IPoplayer webViewPoplayer : webviewList) {
                    if (webViewPoplayer != null) {
                        // Hides the webview while it refreshes and shows it again afterwards. Only
                        // popups that report isPoplayer and were created with resumeNeedRender
                        // "true" are refreshed.
                        if (webViewPoplayer.isPoplayer() && webViewPoplayer.isNeedReload()) {
                            if (webViewPoplayer instanceof View) {
                                ((View) webViewPoplayer).setVisibility(View.INVISIBLE);
                                webViewPoplayer.refresh();
                                ((View) webViewPoplayer).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

        Poplayer luaPoplayer = GetIt.getService(Poplayer.class);

        final ViewGroup container1 = container;
        final ArrayList<String> trackList = new ArrayList<>();

        // Runs in the sorted order. Each popup that is not TOP_LAYER is inserted at child index 0,
        // so the last popup ends up at the bottom. For example, layers 5, 3, 1 leave the children
        // in order 1, 3, 5, and layer 5 is drawn on top.
        for (int i = 0; i < popResults.size(); i++) {
            final int index = i;
            final PopResourceConfigNet.PopResource.PopResult popResult = popResults.get(i);
            //创建poplayer
            Context wrapContext = container1.getContext();
            PopResourceConfigNet.PopResource.PopResult.PopInfoBean popInfoBean = popResult.getPopInfo();
            String poplayerUrl = popInfoBean.getPoplayerUrl();
            // The factory receives the popup URL and the resource JSON. The popup may come back
            // already pre-rendered, which is checked below through isPreRender.
            final IPoplayer poplayer = PoplayerFactory.getInstance().create(wrapContext, poplayerUrl, popResult.getResource());
            poplayer.setPoplayerPerformance(performance);
            // Only the exact string "true" turns on refresh-on-resume; any other value or null
            // leaves it off.
            poplayer.setNeedReload("true".equals(popInfoBean.getResumeNeedRender()));
            poplayer.setPopResourceContent(popResult.getResource().toJSONString());
            poplayer.setPopInfoContent(JSON.toJSONString(popResult.getPopInfo()));
            poplayer.getLogger().setParentLogId(performance.getLogger().getSeqId());

            // A pre-rendered popup already holds its page and is not loaded again. Otherwise,
            // inline SSR HTML takes precedence over loading the URL.
            if (!poplayer.isPreRender()) {
                if (TextUtils.isEmpty(popInfoBean.getPopSsrHtml())) {
                    poplayer.loadUrl(poplayerUrl);
                    final String urlCache = "_fli_from_cache";
                    // Records a hit only when the loaded URL contains the marker at a position
                    // above 0. A URL that starts with the marker does not count.
                    if(poplayer.getUrl().indexOf(urlCache) > 0) {
                        performance.setUrcHit(true);
                    }
                } else {
                    performance.setSsr(true);
                    poplayer.loadDataWithBaseURL(popInfoBean.getPopSsrUrl(), popInfoBean.getPopSsrHtml(), "text/html", "utf-8", null);
                }
            }

            // Marks when the webview was opened; onPageFinished later measures load time from this
            // mark.
            performance.openWebview();
            PopTrackUtils.spmTrackTiming("HOST_PAGE_ENTER_2_OPEN_WEBVIEW", performance.getOpenWebview() - performance.getPageEnter(), performance, popResult.getResource());

            PoplayerImpl.sendPoplayerEvent(poplayer.getContext(), "WV.PopWillAppear", poplayerUrl);

            poplayer.setTrackAdapter(new PoplayerTrackImpl(wrapContext, poplayerUrl, "crm", popResult.getResource().getString("spm")));
            final IPoplayer poplayer2 = poplayer;
            // The load callback is where the overlay becomes visible. It also pushes data into
            // pre-rendered popups and records open-success and load timings.
            poplayer.setLoadStateAdapter(new ILoadStateAdapter() {
                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    // The first popup to finish loading reveals the shared overlay and raises it
                    // above any views added to the window after it.
                    if (container1.getVisibility() != View.VISIBLE) {
                        container1.setVisibility(View.VISIBLE);
                        container1.bringToFront();
                    }
                    if (poplayer2 instanceof WebView) {
                        ((WebView) poplayer2).onResume();
                    }

                    // trackList is shared by all popups from this call, and entries are keyed by
                    // the popup's position. Each popup therefore reports success, pushes data and
                    // records timings at most once, even if its page finishes more than once.
                    if (trackList != null && !trackList.contains(String.valueOf(index))) {
                        PopTrackUtils.spmTrackPopInfo("/tbtrip.crm.pop.openSuccess", performance.getSpm(), popResult.getResource(), performance.getLogger());
                        trackList.add(String.valueOf(index));

                        // A pre-rendered popup did not get this result through a URL load, so the
                        // result is sent to it as a "WV.PopResult" event, and the time until the
                        // page acknowledges it is recorded.
                        if (poplayer2.isPreRender()) {
                            performance.pushResourceStart();
                            ((TripWebview) poplayer2).fireEvent("WV.PopResult", JSON.toJSONString(popResult), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    performance.pushResourceComplete();
                                    long pushResourceCost = performance.getPushResourceComplete() - performance.getPushResourceStart();
                                    PopTrackUtils.spmTrackTiming("PUSH_RESOURCE_2_PUSH_RESOURCE_COMPLETE", pushResourceCost, performance, popResult.getResource());
                                }
                            });
                            ZenvelixInspectorManager.getInstance().createForWebView((TripWebview) poplayer2);
                        }

                        performance.webviewLoadComplete();
                        PopTrackUtils.spmTrackTiming("HOST_PAGE_ENTER_2_WEBVIEW_LOAD_COMPLETE", performance.getWebviewLoadComplete() - performance.getPageEnter(), performance, popResult.getResource());
                        PopTrackUtils.spmTrackTiming("OPEN_WEBVIEW_WEBVIEW_LOAD_COMPLETE", performance.getWebviewLoadComplete() - performance.getOpenWebview(), performance, popResult.getResource());

                        PoplayerImpl.sendPoplayerEvent(poplayer2.getContext(), "WV.PopDidAppear", s);
                    }
                }
            });

            // Blocks navigation to one fixed error-page URL prefix. When it matches, the popup
            // records the error, is torn down and removed from the holder, and the request is
            // reported as intercepted.
            poplayer.setRequestIntercept(new IRequestIntercept() {
                public boolean shouldInterceptRequest(String url) {
                    if (url != null && url.startsWith("https://h5.m.taobao.com/index_error.html")) {
                        performance.getLogger().e("shouldInterceptRequest", "poplayerForbidOverrideUrl url=" + url);
                        JSONObject popResourceContent = popResult.getResource();
                        popResourceContent.put("errorCode", "ForbidOverrideUrl");
                        popResourceContent.put("errorMsg", "poplayerForbidOverrideUrl: " + url);

                        PopTrackUtils.spmTrackPopInfo("/tbtrip.crm.pop.openError", performance.getSpm(), popResourceContent, performance.getLogger());

                        // Passing true as destroyInHandler skips the close-pop timing, so a forced
                        // removal is not counted as a normal close.
                        removePoplayer(container1, poplayer2, holder, true, true);
                        return true;
                    }
                    return false;
                }
            });

            // Every load error is logged for debugging and tracked. Only a failure of the popup's
            // own page removes the popup.
            poplayer.setErrorAdapter(new IErrorAdapter() {
                @Override
                public void onError(String requestUrl, String errorCode, String errorMsg) {
                    if (poplayer2 instanceof WebView) {
                        DebugHelper debugHelper = ZenvelixInspectorManager.getInstance().createForWebView((WebView) poplayer2);
                        if (debugHelper != null) {
                            debugHelper.addError(requestUrl, errorCode, errorMsg);
                        }
                    }
                    // Compares paths only. For example, a popup at path /a/pop.html is removed
                    // when /a/pop.html fails, but it stays when /a/img.png fails.
                    if (TextUtils.equals(Uri.parse(poplayer2.getUrl()).getPath(), Uri.parse(requestUrl).getPath())) {
                        removePoplayer(container1, poplayer2, holder, true, true);
                    }
                    // Writes the error details into the shared resource JSON, so they also appear
                    // in later tracking that uses this resource.
                    JSONObject popResourceContent = popResult.getResource();
                    popResourceContent.put("errorUrl", requestUrl);
                    popResourceContent.put("errorCode", errorCode);
                    popResourceContent.put("errorMsg", errorMsg);
                    PopTrackUtils.spmTrackPopInfo("/tbtrip.crm.pop.openError", performance.getSpm(), popResult.getResource(), performance.getLogger());
                }
            });

            //添加poplayer
            int newLayerIndex = 0;
            try {
                newLayerIndex = Integer.parseInt(popInfoBean.getLayerIndex());
            } catch (Exception e) {
                newLayerIndex = 0;
            }
            // Child index -1 appends the popup above its siblings; index 0 puts it below every
            // existing child.
            if (newLayerIndex == TOP_LAYER) {
                container1.addView((View) poplayer, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                container1.addView((View) poplayer, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // The threshold is read as a fraction and defaults to 0.7 when it is missing or
            // unparsable.
            float alpha;
            try {
                alpha = Float.parseFloat(popInfoBean.getThreshold());
            } catch (Exception e) {
                alpha = 0.7f;
                PoplayerLogger.e(TAG, "threshold转换错误 " + popInfoBean.getThreshold());
            }
            // Converts the fraction to a 0–255 value. For example, "0.5" gives (int)(0.5 × 255) =
            // 127, and the default 0.7 gives 178.
            poplayer.setPenetrateAlpha((int) (alpha * 0xFF));

            // Prefers the resource's own spm and falls back to the page-level spm when the
            // resource has none or has an empty one.
            String spm = null;
            JSONObject pushDataContent = popResult.getResource();
            if (pushDataContent != null) {
                spm = pushDataContent.getString("spm");
                if (TextUtils.isEmpty(spm)) {
                    spm = performance.getSpm();
                }
            } else {
                spm = performance.getSpm();
            }

            PopTrackUtils.spmTrackPopInfo("/tbtrip.crm.pop.openPoplayer", spm, popResult.getResource(), performance.getLogger());

            // 页面已加载完成时，直接触发onPageFinished
            if (poplayer2 instanceof TripWebview) {
                // A webview whose page already finished will not call onPageFinished again. The
                // callback is therefore run by hand, posted so that it runs after the popup has
                // been added to the container.
                final TripWebview webview = (TripWebview) poplayer2;
                if (webview.isPageFinish()) {
                    performance.getLogger().d(TAG, "isPageFinish=true");
                    container1.post(new Runnable() {
                        public void run() {
                            try {
                                webview.onResume();
                                webview.getLoadStateAdapter().onPageFinished(webview, poplayerUrl);
                            } catch (Exception e) {
                                performance.getLogger().logError(TAG, e.getMessage(), e);
                            }
                        }
                    });
                }
            }

            //记录showingPoplayer
            holder.getShowingPoplayers().add(poplayer2);
        }
    }

    /**
     * Tears down every popup of the activity's holder, then empties the holder and unmaps its
     * container. When activityFinishing is true, the host page's leave time is recorded as well.
     */
    private void destroyPopsFor(Activity activity, boolean activityFinishing) {
        PoplayersHolder holder = holderFor(activity);
        if (holder == null) {
            return;
        }
        ViewGroup container = holder.container;
        List<IPoplayer> poplayers = holder.getShowingPoplayers();
        if (!CollectionUtils.isEmpty(poplayers)) {
            // Passes false for removeFromList because the loop is iterating over this same list,
            // and removing from it here would break the iteration.
            for (IPoplayer webViewPoplayer : poplayers) {
                removePoplayer(container, webViewPoplayer, holder, false, false);
            }
        }

        // Only a finishing host records page leave. A replacement done by create keeps the page
        // session open.
        if (activityFinishing) {
            PoplayerPerformance performance = holder.performance;
            if (performance != null) {
                performance.pageLeave();
                PopTrackUtils.spmTrackTiming("HOST_PAGE_ENTER_2_HOST_PAGE_LEAVE", performance.getPageLeave() - performance.getPageEnter(), performance, null);
            }
        }

        // Clears both lists, including the result list passed into create, before the map entry is
        // removed.
        holder.clear();
        holders.remove(container);
    }

    /**
     * Closes one popup in this order: record timing, track page leave, destroy it, send the
     * disappear event, then detach its view. With removeFromList true, its result entry is removed
     * at the same position. Any exception is logged and not rethrown.
     */
    final void removePoplayer(ViewGroup container, final IPoplayer poplayer, PoplayersHolder holder, boolean destroyInHandler, boolean removeFromList) {
        try {
            PoplayerLogger.d(TAG, "removeWebView " + poplayer.getUrl());
            // Records the close-pop timing only for normal closes; forced removals from the error
            // and intercept paths pass true and skip it.
            if (!destroyInHandler) {
                if (holder.performance != null) {
                    PoplayerPerformance performance = holder.performance;
                    performance.closePop();
                    PopTrackUtils.spmTrackTiming("HOST_PAGE_ENTER_2_CLOSE_POP", performance.getClosePop() - performance.getPageEnter(), performance, JSON.parseObject(poplayer.getPopResourceContent()));
                }
            }
            //track page leave
            poplayer.getTrackAdapter().trackPageLeave();
            //destroy
            poplayer.destroy();
            PoplayerImpl.sendPoplayerEvent(poplayer.getContext(), "WV.PopDisappear", poplayer.getUrl());

            //remove view
            removePopFromParent(poplayer);

            // Reads the index before removing the popup, so that the result at the matching
            // position in popResultList can be removed too.
            if (removeFromList) {
                int index = holder.getShowingPoplayers().indexOf(poplayer);
                holder.getShowingPoplayers().remove(poplayer);
                holder.getPopResultList().remove(index);
            }
            // Once a holder has no popups, its container is unmapped, so holderFor returns null
            // for that activity afterwards.
            if (CollectionUtils.isEmpty(holder.getShowingPoplayers())) {
                holders.remove(container);
            }
        } catch (Exception e) {
            PoplayerLogger.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 从父容器中移除view
     *
     */
    protected void removePopFromParent(IPoplayer poplayer) {
        // Does nothing for popups that are not Views or that have no ViewGroup parent.
        PoplayerLogger.d(TAG, "remove from parent: " + poplayer.getUrl());
        if (!(poplayer instanceof View)) {
            return;
        }
        View poplayerView = (View) poplayer;
        ViewParent parent = poplayerView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parentG = (ViewGroup) parent;
        parentG.removeView(poplayerView);
    }


    /**
     * Pausing needs no work; showing and refreshing happen in create and resume.
     */
    @Override
    public void pause(Activity activity) {

    }

    /**
     * Resume has three outcomes. It does nothing for one home screen and fragment pair. If the
     * intent flag is set, it asks the Poplayer service to show popups. Otherwise it refreshes the
     * shown popups that need a reload.
     */
    @Override
    public void resume(Activity activity) {
        // Matches by simple class name. The home activity skips the rest of resume only while its
        // current fragment is the named home fragment.
        if (activity instanceof BaseFragmentActivity && activity.getClass().getSimpleName().equals("HomeActivity")) {
            Fragment currentFragment = ((BaseFragmentActivity) activity).getCurrentFragment();
            if (currentFragment != null && "JimHomePageFragment".equals(currentFragment.getClass().getSimpleName())) {
                return;
            }
        }

        // The flag is reset before the request, so later resumes of the same intent do not request
        // popups again.
        if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("_fli_request_poplayer", false)) {
            // 不需要经过webview，直接调getit
            activity.getIntent().putExtra("_fli_request_poplayer", false);
            Poplayer luaPoplayer = GetIt.getService(Poplayer.class);
            luaPoplayer.showPoplayer(activity);
        } else {
            // The refresh uses the same rule as in create: hide the view, refresh it, then show it
            // again.
            PoplayersHolder holder = holderFor(activity);
            if (holder == null) {
                return;
            }
            List<IPoplayer> webviewList = holder.getShowingPoplayers();
            if (webviewList != null) {
                for (IPoplayer webViewPoplayer : webviewList) {
                    if (webViewPoplayer != null) {
                        if (webViewPoplayer.isPoplayer() && webViewPoplayer.isNeedReload()) {
                            if (webViewPoplayer instanceof View) {
                                ((View) webViewPoplayer).setVisibility(View.INVISIBLE);
                                webViewPoplayer.refresh();
                                ((View) webViewPoplayer).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports true only when the view is one of the popups shown for the activity currently on top
     * of the running page stack.
     */
    @Override
    public boolean isHosting(View popLayer) {
        if (!(popLayer instanceof IPoplayer) || !CollectionUtils.isNotEmpty(holders)) {
            return false;
        }
        Activity activity = RunningPageStack.getTopActivity();
        PoplayersHolder holder = holderFor(activity);
        if (holder != null && CollectionUtils.isNotEmpty(holder.getShowingPoplayers()) && holder.getShowingPoplayers().contains(popLayer)) {
            return true;
        }
        return false;
    }

    /**
     * Called when the host is finishing; it tears down all of its popups and records page leave.
     */
    @Override
    public void destroyAll(Activity host) {
        destroyPopsFor(host, true);
    }

    /**
     * Closes one popup when the user or the page asks for it. Views that this host's holder is not
     * showing are ignored.
     */
    @Override
    public void destroy(Activity host, View poplayerView) {
        if (!(poplayerView instanceof IPoplayer) || !CollectionUtils.isNotEmpty(holders)) {
            return;
        }
        PoplayersHolder holder = holderFor(host);
        if (holder == null || CollectionUtils.isEmpty(holder.getShowingPoplayers()) ||
                !holder.getShowingPoplayers().contains(poplayerView)) {
            return;
        }
        // Passing false as destroyInHandler records close-pop timing; passing true as
        // removeFromList drops the popup and its result from the holder.
        removePoplayer(holder.container, (IPoplayer) poplayerView, holder, false, true);
    }

    /**
     * Reaches the holder through the activity's overlay view. An activity without that view, or a
     * null activity, has no holder.
     */
    PoplayersHolder holderFor(Activity activity) {
        ViewGroup container = findContainer(activity);
        if (container == null) {
            return null;
        } else {
            return holders.get(container);
        }
    }

    /**
     * Groups one overlay container with its shown popups, their results in matching order, and the
     * performance tracker for the page session.
     */
    public static class PoplayersHolder {
        private final ViewGroup container;
        private final List<IPoplayer> showingPoplayers;
        private final List<PopResourceConfigNet.PopResource.PopResult> popResultList;
        private final PoplayerPerformance performance;

        /**
         * Keeps the passed list objects themselves, so later changes made through the getters or
         * clear act on the caller's lists.
         */
        public PoplayersHolder(ViewGroup container, List<IPoplayer> showingPoplayers, List<PopResourceConfigNet.PopResource.PopResult> popResultList, PoplayerPerformance performance) {
            this.container = container;
            this.showingPoplayers = showingPoplayers;
            this.popResultList = popResultList;
            this.performance = performance;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public List<PopResourceConfigNet.PopResource.PopResult> getPopResultList() {
            return popResultList;
        }

        public List<IPoplayer> getShowingPoplayers() {
            return showingPoplayers;
        }

        public PoplayerPerformance getPerformance() {
            return performance;
        }

        /**
         * Empties both lists but leaves the container and the performance tracker unchanged.
         */
        public void clear() {
            showingPoplayers.clear();
            popResultList.clear();
        }
    }
}
