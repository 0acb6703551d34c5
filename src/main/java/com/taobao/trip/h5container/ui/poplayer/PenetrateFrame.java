/*
 * A full-screen, transparent FrameLayout that hosts one TripWebview in poplayer mode and shows
 * itself once the page has loaded. Every constructor calls initWebView, which starts loading url,
 * records a view-init event with the spm from the Poplayer singleton, and wires three callbacks:
 * page finished goes to displayMe, and the UI adapter's close and the error adapter both go to
 * removeMe. displayMe emits a tracking event chosen by from, then shows the frame and brings it to
 * the front, only once per frame. removeMe posts its teardown through a Handler: it clears the
 * Poplayer singleton's activity and spm, destroys the web view and detaches the frame from its
 * parent.
 */
package com.taobao.trip.h5container.ui.poplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.commonui.util.UIUtils;
import com.taobao.trip.h5container.R;
import com.taobao.trip.h5container.interfaces.IErrorAdapter;
import com.taobao.trip.h5container.interfaces.ILoadStateAdapter;
import com.taobao.trip.h5container.ui.adapter.impl.DefaultUIAdapterImpl;
import com.taobao.trip.h5container.ui.records.TripWebview;
import com.uc.webview.export.WebView;

import java.util.HashMap;

public class PenetrateFrame extends FrameLayout {

    /**
     * When set, each method and callback that checks it forwards its call through ipc$dispatch and
     * skips its own body; the constructors do not check it, and each anonymous callback class has
     * its own field.
     */
    public static transient volatile IpChange $ipChange;



    /**
     * displayMe maps codes 1 to 4 to distinct event names; the default 0, or any other value,
     * emits no event but the frame is still shown.
     */
    public static final int FROM_CONFIG = 1; //配置方式
    public static final int FROM_CALL_METHOD = 2;//方法调用方式
    public static final int FROM_CALL_METHOD_VIEW = 3;//方法调用方式,不同页面
    public static final int FROM_NEW_NET = 4;//方法调用方式,新创建网络H5进行的Poplayer展示成功的埋点

    /**
     * Created once per frame in initWebView; destroy and removeMe both call destroy on it.
     */
    private TripWebview webView;
    private String url;
    private Context context;
    /**
     * Guards displayMe so the tracking event and showing happen at most once; this class never
     * resets it.
     */
    private boolean displayed = false;
    private int from = 0;

    static {
        ReportUtil.a(-57154165);
    }

    public PenetrateFrame(Context context) {
        super(context);
        this.context = context;
        initWebView(context);
    }

    public PenetrateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView(context);
    }

    public PenetrateFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebView(context);
    }

    /**
     * url is assigned before initWebView so the initial loadUrl uses it; the other constructors
     * leave url unset when the load starts.
     */
    public PenetrateFrame(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        initWebView(context);
    }

    private void initWebView(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }

        webView = new TripWebview(context);
        webView.loadUrl(url);
        webView.setPoplayer(true);
        webView.setLoadStateAdapter(new ILoadStateAdapter() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onPageStarted.(Lcom/uc/webview/export/WebView;Ljava/lang/String;Landroid/graphics/Bitmap;)V", new Object[]{this, webView, url, favicon});
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onPageFinished.(Lcom/uc/webview/export/WebView;Ljava/lang/String;)V", new Object[]{this, webView, url});
                } else {
                    // A page can report finished more than once, but displayMe's displayed flag
                    // keeps the event and the showing to a single run.
                    PenetrateFrame.this.displayMe();
                }
            }
        });
        webView.setUIAdapter(new DefaultUIAdapterImpl() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void doClose(String closeType) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("doClose.(Ljava/lang/String;)V", new Object[]{this, closeType});
                } else {
                    // Closing from inside the page tears down the whole frame, not only the web
                    // view.
                    PenetrateFrame.this.removeMe();
                }
            }
        });

        webView.setErrorAdapter(new IErrorAdapter() {

            public static transient volatile IpChange $ipChange;

            @Override
            public void onError(String URL, String code, String msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("onError.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, URL, code, msg});
                } else {
                    // Any load error removes the frame, so a failed poplayer page is never shown.
                    PenetrateFrame.this.removeMe();
                }
            }
        });

        // The frame stays transparent, so only the web content is drawn over what lies beneath it.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        // Both the web view and the frame are sized to the screen's width and height from UIUtils,
        // with the floating values truncated to int.
        addView(webView, new FrameLayout.LayoutParams((int) UIUtils.getScreenWidth(context), (int) UIUtils.getScreenHeight(context)));
        setLayoutParams(new FrameLayout.LayoutParams((int) UIUtils.getScreenWidth(context), (int) UIUtils.getScreenHeight(context)));
        HashMap<String, String> track = new HashMap<String, String>();
        // The spm is read from the Poplayer singleton at construction time, before removeMe can
        // clear it.
        track.put("spm", Poplayer.getInstance().getCurrentSpm());
        TripUserTrack.getInstance().trackCommitEvent("poplayer_view_show_viewinit", track);
    }

    public void setUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setUrl.(Ljava/lang/String;)V", new Object[]{this, url});
        } else {
            // Only updates the field that displayMe reports in its tracking event; the web view is
            // not told to load the new url.
            this.url = url;
        }
    }

    /**
     * 当前层展示的url来源
     */
    public void setFrom(int from) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setFrom.(I)V", new Object[]{this, new Integer(from)});
        } else {
            this.from = from;
        }

    }


    /**
     * 销毁
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("destroy.()V", new Object[]{this});
        } else {
            // Unlike removeMe, this runs at once and leaves the frame attached to its parent and
            // the Poplayer singleton untouched.
            webView.destroy();
            removeAllViews();
        }
    }

    public void setPenetrateAlpha(int alpha) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setPenetrateAlpha.(I)V", new Object[]{this, new Integer(alpha)});
        } else {
            // The alpha is passed straight to the web view.
            webView.setPenetrateAlpha(alpha);
        }
    }

    /**
     * 移除自己
     */
    public void removeMe() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("removeMe.()V", new Object[]{this});
        } else {
            // new Handler() binds to the calling thread's Looper, so removeMe must run on a thread
            // that has one; posting delays the teardown until after the calling callback, such as
            // doClose or onError, has returned.
            Handler handler = new Handler();
            handler.post(new Runnable() {

                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }

                    try {
                        Log.d("poplayer_tag", "removeMe");
                        // The singleton's current activity and spm are cleared first, so they are
                        // reset even if destroying or detaching later throws.
                        Poplayer.getInstance().setCurrentActivity(null);
                        Poplayer.getInstance().setCurrentSpm("");
                        webView.destroy();
                        ViewParent viewParent = PenetrateFrame.this.getParent();
                        // The frame is detached only when its parent is a ViewGroup; otherwise the
                        // web view is still destroyed, but the child views stay.
                        if (viewParent instanceof ViewGroup) {
                            ViewGroup parentGroup = (ViewGroup) viewParent;
                            parentGroup.removeView(PenetrateFrame.this);
                            PenetrateFrame.this.removeAllViews();
                        }
                    } catch (Exception e) {
                        Log.e("poplayer", "removeMe error e=" + e.getMessage());
                    }
                }
            });
        }
    }


    /**
     * 将自己展示出来
     */
    public void displayMe() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("displayMe.()V", new Object[]{this});
        } else {
            try {
                Log.d("poplayer_tag", "displayMe====url==" + url);
                // For example, with from 3 the first call sends "poplayer_display_call_view" with
                // the url and shows the frame, and any later call does nothing.
                if (!displayed) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("url", url);
                    if (this.from == 1) {
                        TripUserTrack.getInstance().trackCommitEvent("poplayer_display_config", params);
                    } else if (this.from == 2) {
                        TripUserTrack.getInstance().trackCommitEvent("poplayer_display_call", params);
                    } else if (this.from == 3) {
                        TripUserTrack.getInstance().trackCommitEvent("poplayer_display_call_view", params);
                    } else if (this.from == 4) {
                        TripUserTrack.getInstance().trackCommitEvent("poplayer_view_show_succ", params);
                    }
                    // bringToFront raises the frame above its siblings in the parent so the
                    // poplayer draws on top.
                    setVisibility(View.VISIBLE);
                    bringToFront();
                    // The flag is set only after showing succeeds; if an exception is thrown
                    // earlier, it stays false and a later call tries again.
                    displayed = true;
                }
            } catch (Exception e) {
                Log.e("poplayer", "displayMe error e=" + e.getMessage());
            }
        }
    }
}
