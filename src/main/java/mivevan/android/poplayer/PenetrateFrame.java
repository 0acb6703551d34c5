/*
 * Shows one pop-layer web view that fills a transparent full-screen frame; the view is created and
 * loaded while the frame is constructed. The first finished page load makes the frame visible,
 * brings it to the front and sends a display event picked by the value given to setFrom. An
 * error-page URL or a load error calls removeMe. removeMe, on a posted runnable, tears down the
 * web view, clears the Poplayer service's current activity and spm, and detaches the frame from
 * its parent. destroy tears down the view but leaves the frame attached.
 */
package mivevan.android.poplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.uc.webview.export.WebView;

import mivevan.android.getit.GetIt;
import mivevan.android.poplayer.adapter.PoplayerTrackImpl;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IErrorAdapter;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.interfaces.IPoplayer;
import mivevan.android.unicorn.interfaces.IRequestIntercept;

import java.util.HashMap;

import app.bridge.ExceptionMessageAppender;
import app.bridge.KeyBuilder;
import app.bridge.PrefixedBuilderFactory;

public class PenetrateFrame extends FrameLayout {
    private IPoplayer popWebView;
    private String url;
    /**
     * Makes displayMe act once per frame, however many page-finished callbacks arrive.
     */
    private boolean displayed = false;
    public static final int FROM_CONFIG = 1;
    public static final int FROM_CALL_METHOD = 2;
    public static final int FROM_CALL_METHOD_VIEW = 3;
    public static final int FROM_NEW_NET = 4;
    /**
     * The default 0 matches none of the FROM_* constants, so displayMe then shows the frame
     * without sending any display event.
     */
    private int from = 0;

    private Poplayer poplayer;


    /**
     * Only the (Context, String) constructor sets url before initView runs; the others load and
     * report a null URL.
     */
    public PenetrateFrame(Context context) {
        super(context);
        initView(context);
    }

    public PenetrateFrame(Context context, String urlStr) {
        super(context);
        this.url = urlStr;
        initView(context);
    }

    public PenetrateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PenetrateFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Unlike removeMe, this runs at once on the calling thread, sends no disappear event and does
     * not take the frame out of its parent.
     */
    public void destroy() {
        if (popWebView != null) {
            popWebView.destroy();
        }
        removeAllViews();
    }

    public void displayMe() {
        try {
            PoplayerLogger.d("poplayer_tag", "displayMe====url==" + url);
            // displayed is set before the PopDidAppear event is sent, so if sending throws, the
            // frame still counts as shown and is not shown again.
            if (!displayed) {
                HashMap<String, String> track = new HashMap<>();
                track.put("url", url);
                if (from == FROM_CONFIG) {
                    UniApi.getTracker().trackCommitEvent("poplayer_display_config", null, track);
                } else if (from == FROM_CALL_METHOD) {
                    UniApi.getTracker().trackCommitEvent("poplayer_display_call", null, track);
                } else if (from == FROM_CALL_METHOD_VIEW) {
                    UniApi.getTracker().trackCommitEvent("poplayer_display_call_view", null, track);
                } else if (from == FROM_NEW_NET) {
                    UniApi.getTracker().trackCommitEvent("poplayer_view_show_succ", null, track);
                }
                setVisibility(View.VISIBLE);
                bringToFront();
                displayed = true;
                PoplayerImpl.sendPoplayerEvent(popWebView.getContext(), "WV.PopDidAppear", url);
            }
        } catch (Exception e) {
            PoplayerLogger.e("poplayer", ExceptionMessageAppender.appendExceptionMessage(e, PrefixedBuilderFactory.newBuilder("displayMe error e=")));
        }


    }

    protected void initView(Context context) {
        // The service must be fetched first, because the track adapter and the init tracking below
        // read its current spm.
        poplayer = GetIt.getService(Poplayer.class);
        PoplayerImpl.sendPoplayerEvent(context, "WV.PopWillAppear", url);

        popWebView = PoplayerFactory.getInstance().create(context, null, null);

        // loadUrl runs before the load-state and error adapters are set, so the page only reaches
        // displayMe through the adapter set below.
        popWebView.loadUrl(url);
        popWebView.setTrackAdapter(new PoplayerTrackImpl(context, url, "dolphin", poplayer.getCurrentSpm()));
        popWebView.setLoadStateAdapter(new ILoadStateAdapter() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                displayMe();
            }
        });
        popWebView.setRequestIntercept(new IRequestIntercept() {
            @Override
            public boolean shouldInterceptRequest(String urlStr) {
                // A request whose URL starts with this error-page prefix is blocked (returns true)
                // and removes the whole frame.
                if (null != urlStr && urlStr.startsWith("https://h5.m.taobao.com/index_error.html")) {
                          PoplayerLogger.e("poplayer", KeyBuilder.concat("poplayerForbidOverrideUrl url=", urlStr));
                           removeMe();
                           return true;
                       }
                return false;
            }
        });
        popWebView.setErrorAdapter(new IErrorAdapter() {
            @Override
            public void onError(String errorCode, String description, String failingUrl) {
                removeMe();
            }
        });

        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        addView((View)popWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The frame sets its own full-screen layout params, so a parent adds it without giving
        // params.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        HashMap<String, String> track = new HashMap<>();
        track.put("spm", poplayer.getCurrentSpm());
        UniApi.getTracker().trackCommitEvent("poplayer_view_show_viewinit", null, track);
    }

    public void setPenetrateAlpha(int alpha) {
        popWebView.setPenetrateAlpha(alpha);
    }

    /**
     * The Handler binds to the calling thread's Looper, so removeMe must be called on a thread
     * that has one. The teardown runs on a later turn of that loop, after the current callback
     * returns.
     */
    public void removeMe() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    PoplayerLogger.d("poplayer_tag", "removeMe V1");
                    if (popWebView != null) {
                        popWebView.getTrackAdapter().trackPageLeave();
                        popWebView.destroy();
                    }
                    PoplayerImpl.sendPoplayerEvent(popWebView.getContext(), "WV.PopDisappear", url);
                    // Clearing the activity and the spm in the shared service makes later pops
                    // start without this frame's values.
                    poplayer.setCurrentActivity(null);
                    //从前台移除Webview的时候，也清空这个spm
                    poplayer.setCurrentSpm("");
                    ViewParent parent = getParent();
                    // Child views are cleared only when the frame has a ViewGroup parent; a frame
                    // that is not attached keeps its children.
                    if (parent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        viewGroup.removeView(PenetrateFrame.this);
                        PenetrateFrame.this.removeAllViews();
                    }
                } catch (Exception e) {
                    PoplayerLogger.e("poplayer", ExceptionMessageAppender.appendExceptionMessage(e, PrefixedBuilderFactory.newBuilder("removeMe error e=")));
                }

            }
        });
    }


    /**
     * Sets where this pop comes from, one of the FROM_* constants.
     */
    public void setFrom(int from) {
        this.from = from;
    }

    /**
     * url is only read by initView and the event senders, so setting it after construction changes
     * the reported URL but not the loaded page.
     */
    public void setUrl(String url) {
        this.url = url;
    }


}
