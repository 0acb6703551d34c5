/*
 * Shows a full-screen dialog hosting a web view with a transparent window background. The web view
 * stays invisible behind a loading view until a page finishes loading. The constructor stores a
 * name-to-object map, and initViews registers each entry as a JavaScript interface, so the map has
 * to be complete when the dialog is built. Callers then call loadUrl. The dialog receives load
 * events as the web view's load-state adapter, and onPageFinished posts showWebView to swap the
 * loading view for the page.
 */
package mivevan.android.FAtomKitAndroid.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.appcompat.widget.BaseLoadingView;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.webview.TripWebview;

import java.util.HashMap;
import java.util.Map;

public class AtomH5Dialog extends Dialog implements ILoadStateAdapter {
    public static transient volatile IpChange $ipChange;
    public TripWebview webView;
    public BaseLoadingView loadingView;
    /**
     * The constructor replaces this with its argument, which may be null; initViews skips
     * registration when it is null or empty.
     */
    public Map<String, Object> jsInterfaces = new HashMap();

    static {
        ReportUtil.a(-279522402);
        ReportUtil.a(786701116);
    }

    public AtomH5Dialog(@NonNull Context context, Map<String, Object> interfaces) {
        super(context);
        // Assigned before initViews because registration reads this field during construction.
        this.jsInterfaces = interfaces;
        initViews();
    }

    public void initViews() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // When getWindow returns null the sizing is skipped, but the content view is still set.
        Window w = getWindow();
        if (w != null) {
            w.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wlp = w.getAttributes();
            wlp.gravity = Gravity.CENTER;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            w.getDecorView().setPadding(0, 0, 0, 0);
            w.setBackgroundDrawableResource(17170445);
            // Passing the edited params makes the centered, match-parent size take effect on the
            // window.
            onWindowAttributesChanged(wlp);
        }
        setContentView(R.layout.atom_layout_h5_dialog);
        this.loadingView = findViewById(R.id.aS);
        TripWebview tripWebview = findViewById(R.id.aT);
        this.webView = tripWebview;
        // Starts invisible so only the loading view shows until onPageFinished calls showWebView.
        tripWebview.setVisibility(View.INVISIBLE);
        this.webView.setTransparent(true);
        this.webView.setPoplayer(true);
        WebSettings set = this.webView.getSettings();
        set.setCacheMode(2);
        set.setJavaScriptEnabled(true);
        // Registering this dialog is what routes onPageStarted and onPageFinished here.
        this.webView.setLoadStateAdapter(this);
        if (this.jsInterfaces != null && !this.jsInterfaces.isEmpty()) {
            // Each key becomes the JavaScript object name through which the page reaches the
            // mapped Java object.
            for (String key : this.jsInterfaces.keySet()) {
                TripWebview tripWebview2 = this.webView;
                tripWebview2.addJavascriptInterface(this.jsInterfaces.get(key), key);
            }
        }
    }

    /**
     * Loads into the still-hidden web view; it neither shows the dialog nor changes the loading
     * view.
     */
    public void loadUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, url});
        } else {
            this.webView.loadUrl(url);
        }
    }

    /**
     * Can run more than once, for example on repeated finish events; setting the same visibilities
     * again has no further effect.
     */
    public void showWebView() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        this.loadingView.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing beyond the $ipChange check; the loading view stays until the page finishes.
     */
    @Override
    public void onPageStarted(WebView webView2, String s, Bitmap bitmap) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onPageStarted.(Lcom/uc/webview/export/WebView;Ljava/lang/String;Landroid/graphics/Bitmap;)V", new Object[]{this, webView2, s, bitmap});
        }
    }

    /**
     * Posts the swap to the view's message queue instead of calling showWebView directly, so it
     * runs on the UI thread after this callback returns. Nothing happens when the webView field is
     * null.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onPageFinished.(Lcom/uc/webview/export/WebView;Ljava/lang/String;)V", new Object[]{this, view, url});
        } else if (this.webView != null) {
            view.post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange instanceof IpChange) {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        return;
                    }
                    AtomH5Dialog.this.showWebView();
                }
            });
        }
    }

    /**
     * Always throws InstantReloadException with the method name and its hash code, passed back
     * unchecked through rethrow$.
     */
    public static Object ipc$super(AtomH5Dialog dialog, String method, Object... args) {
        try {
            method.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    method, Integer.valueOf(method.hashCode()), "fliggyx/android/FAtomKitAndroid/common/AtomH5Dialog"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
