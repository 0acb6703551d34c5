/*
 * Adapts a host page object (an Activity, a Fragment, a router page or a plain Context) to the JS
 * bridge. setup stores the page object and hands this instance to the parent as the bridge. After
 * that, navigation, context, URL and screenshot requests are resolved by testing the page object's
 * runtime type in a fixed order. Native calls go through call, which rewrites camelCase argument
 * keys to underscore form before the parent dispatches them. Events and JS-bound calls are
 * forwarded only once their callback has been set, and tracking goes to a nested adapter that only
 * keeps host content per URL.
 */
package mivevan.android.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotListener;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotMergeProcessImpl;
import com.taobao.trip.commonbusiness.popfeedback.screenshot.ScreenShotUtils;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.logger.AppLogger;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.unicorn.interfaces.ITrackAdapter;
import mivevan.android.unicorn.interfaces.IUIAdapter;

import io.flutter.embedding.android.FlutterFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import java9.util.concurrent.CompletableFuture;

@AutoService(SimpleJsBridge.class)
public class SimpleJsBridgeImpl extends JsBridgeImpl implements SimpleJsBridge {
    /**
     * Set by setup and read by every type-dispatching method below; while it is null, no branch
     * matches and those methods return null or do nothing.
     */
    protected Object pageObject;
    /**
     * Each bridge instance gets its own tracking adapter, so stored host content is not shared
     * between bridges.
     */
    protected ITrackAdapter mTrackAdapter = new JsBridgeTrackAdapter();
    protected JsEventCallback mEventCallback;
    protected JsMethodCallback mJsMethodCallback;

    @Override
    public void destroy() {

    }

    /**
     * An Activity is finished, a Fragment's host Activity is finished and a router page is popped;
     * any other type does nothing, yet true is returned in every case.
     */
    @Override
    public boolean back() {
        if (pageObject instanceof Activity) {
            ((Activity) pageObject).finish();
        } else if (pageObject instanceof Fragment) {
            ((Fragment) pageObject).getActivity().finish();
        } else if (pageObject instanceof ZenvelixPage) {
            ((ZenvelixPage) pageObject).pop(null, null);
        }
        return true;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public void setTransparent(boolean transparent) {

    }

    @Override
    public boolean isPoplayer() {
        return false;
    }

    @Override
    public void setPoplayer(boolean poplayer) {

    }

    @Override
    public void call(final String method, JSONObject arguments, JsCallback successCallback,
                     JsCallback errorCallback) {
        // Keys are rewritten before the parent dispatches, so a key such as pageName reaches the
        // handler as page_name.
        super.call(method, convertArugments(arguments), successCallback, errorCallback);
    }

    @Override
    public void fireEvent(String eventName, String arguments) {
        // Events are dropped silently until setJsEventCallback supplies a receiver.
        if (mEventCallback != null) {
            mEventCallback.fireEvent(eventName, arguments);
        }
    }

    @Override
    public void call2Js(String method, String arguments) {
        // Calls toward JS are dropped silently until setJsMethodCallback supplies a receiver.
        if (mJsMethodCallback != null) {
            mJsMethodCallback.call2Js(method, arguments);
        }
    }

    /**
     * Activity is tested before ContextThemeWrapper and Context because an Activity is also both.
     * With a different order, an Activity page would yield its base context instead of itself.
     */
    @Override
    public Context getContext() {
        if (pageObject instanceof Activity) {
            return ((Activity) pageObject);
        } else if (pageObject instanceof Fragment) {
            return ((Fragment) pageObject).getActivity();
        } else if (pageObject instanceof ContextThemeWrapper) {
            return ((ContextThemeWrapper) pageObject).getBaseContext();
        } else if (pageObject instanceof ZenvelixPage) {
            return ((ZenvelixPage) pageObject).getHostActivity();
        } else if (pageObject instanceof Context) {
            return (Context) pageObject;
        } else {
            return null;
        }
    }

    @Override
    public AppLogger getLogger() {
        return JsBridgeLogger.getLogger();
    }

    @Override
    public IUIAdapter getUIAdapter() {
        return null;
    }

    @Override
    public ITrackAdapter getTrackAdapter() {
        return this.mTrackAdapter;
    }


    @Override
    public String getUserAgentString() {
        return null;
    }

    /**
     * TrackUrlParams is tested first, so a page that reports its own URL wins over an Activity's
     * intent data or a Fragment's "url" argument. A Fragment without an arguments bundle yields
     * null.
     */
    @Override
    public String getUrl() {
        String url = null;
        if (pageObject instanceof TrackUrlParams) {
            return ((TrackUrlParams) pageObject).getPageUrl();
        } else if (pageObject instanceof Activity) {
            return ((Activity) pageObject).getIntent().getDataString();
        } else if (pageObject instanceof Fragment) {
            return ((Fragment) pageObject).getArguments() == null ? null
                    : ((Fragment) pageObject).getArguments().getString("url");
        } else if (pageObject instanceof ZenvelixPage) {
            return ((ZenvelixPage) pageObject).getPageUrl();
        }
        return url;
    }

    @Override
    public void loadUrl(String url) {

    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {

    }

    /**
     * A Flutter fragment is captured asynchronously with a wait of up to one second. An Activity,
     * a plain Fragment, or a Flutter capture that throws or times out falls back to drawing the
     * host window's decor view; other page types give null.
     */
    @Override
    public Bitmap screenshot() {
        Window window = null;
        if (pageObject instanceof Activity) {
            window = ((Activity) pageObject).getWindow();
        } else if (pageObject instanceof Fragment) {
            try {
                if (pageObject instanceof FlutterFragment) {
                    // Turns the listener callbacks into a blocking result; onFailed completes with
                    // null rather than exceptionally, so a reported failure returns null without
                    // the fallback.
                    CompletableFuture<Bitmap> completableFuture = new CompletableFuture<>();
                    ScreenShotUtils.screenShot(((FlutterFragment) pageObject).getActivity(),
                            new ScreenShotMergeProcessImpl(), new ScreenShotListener() {
                                @Override
                                public void onSuccess(final Bitmap bitmap) {
                                    completableFuture.complete(bitmap);
                                }
                                @Override
                                public void onFailed() {
                                    completableFuture.complete(null);
                                }
                            });
                    // Blocks the calling thread for at most one second; a timeout throws and is
                    // logged by the catch, then the decor-view capture below runs.
                    return completableFuture.get(1L, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                getLogger().logError("screenshot", e.getMessage(), e);
            }
            // Reached by plain Fragments and by Flutter captures that threw; a detached fragment
            // has no Activity, so window stays null and null is returned.
            final Activity activity = ((Fragment) pageObject).getActivity();
            if (activity != null) {
                window = activity.getWindow();
            }
        }
        if (window != null) {
            View view = window.getDecorView();
            // The decor view's drawing cache is enabled and built so that getDrawingCache has
            // content to pass to Bitmap.createBitmap.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            return Bitmap.createBitmap(view.getDrawingCache());
        }
        return null;
    }

    @Override
    public void screenshotFullPage(Bitmap.Config config, ValueCallback<Bitmap> callback) {

    }

    @Override
    public void setJsMethodCallback(JsMethodCallback mJsMethodCallback) {
        this.mJsMethodCallback = mJsMethodCallback;
    }

    @Override
    public void setJsEventCallback(JsEventCallback mEventCallback) {
        this.mEventCallback = mEventCallback;
    }

    /**
     * Must run before any type-dispatching method, since they all read pageObject. The parent
     * receives this bridge, not the page. An inspector helper is created only for Fragment pages,
     * and only when debugHelper is still null after the parent setup.
     */
    @Override
    public void setup(final Object pageObject) {
        this.pageObject = pageObject;
        super.setup(this);
        if (debugHelper == null && pageObject instanceof Fragment) {
            debugHelper = ZenvelixInspectorManager.getInstance().createForFragment((Fragment) pageObject);
        }
    }

    /**
     * Each uppercase letter becomes an underscore followed by its lowercase form, for example
     * userId gives user_id and URL gives _u_r_l. Null or whitespace-only input returns an empty
     * string; other input keeps its surrounding spaces.
     */
    protected String camelToUnderline(String param) {
        if (param != null && !"".equals(param.trim())) {
            int len = param.length();
            StringBuilder sb = new StringBuilder(len);
            for (int i = 0; i < len; i++) {
                char c = param.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append('_');
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * 将驼峰命名去掉，改为下划线
     *
     * @param arguments
     */
    protected JSONObject convertArugments(Map arguments) {
        // A new object is always built, and null arguments give an empty one. Keys that map to the
        // same form, such as a_b and aB, collide, and the one visited later wins.
        final JSONObject jsonObject = new JSONObject();
        if (arguments != null) {
            Set<String> keys = arguments.keySet();
            for (String key : keys) {
                jsonObject.put(camelToUnderline(key), arguments.get(key));
            }
        }
        return jsonObject;
    }

    /**
     * Every callback here does nothing except the host-content pair, which stores and looks up
     * text per URL in an in-memory map.
     */
    static class JsBridgeTrackAdapter implements ITrackAdapter {
        /**
         * The last text set for a URL replaces earlier ones, and looking up a URL that was never
         * set returns null.
         */
        private HashMap<String, String> webHostContents = new HashMap<>();

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestory() {
        }

        @Override
        public void onNewWebview() {
        }

        @Override
        public void onLoadUrl() {
        }

        @Override
        public void onPageReceivedT0(long usetime) {
        }

        @Override
        public void onPageReceivedT1(long usetime) {
        }

        @Override
        public void onPageReceivedT2(long usetime) {
        }

        @Override
        public void setPreRender(boolean isPreRender) {
        }

        @Override
        public void callFCacheLoad(String url, long startPublishTime, String clientVersion, String diffVersion, String prevPageURL) {
        }

        @Override
        public void onPageFinish() {
        }

        @Override
        public void onPageReceivedStatusStart(long updateResourceTime) {
        }

        @Override
        public void incrementPhenixCacheImage() {
        }

        @Override
        public void trackPageLeave() {
        }

        @Override
        public void callBridge(String function, int stage, String content) {
        }

        @Override
        public void addNetworkError(String url, String errorCode) {
        }

        @Override
        public void setWebHostContent(String url, String text) {
            webHostContents.put(url, text);
        }

        @Override
        public String getWebHostContent(String url) {
            return webHostContents.get(url);
        }

        @Override
        public void setDebugInfo(String info, String url) {
        }

        @Override
        public void onRecvMtop() {
        }

        @Override
        public void addMtop(FusionMessage fusionMessage, long startTime, boolean isCache) {
        }

        @Override
        public void addJsError(String message, String sourceId, String lineno) {
        }

        @Override
        public void trackAPlusData(String jsonString, String action) {
        }
    }
}
