/*
 * Shows a web page inside a dialog, either filling the window or docked at the bottom with a
 * configurable height, and lets that page talk back through three bridge methods. The constructor
 * reads the popup settings from a config JSON object, and show() applies the title and button
 * texts, starts the page load and starts a loading animation that the page-finished callback
 * stops. The most recently constructed dialog is kept in a static weak reference, which is how the
 * bridge plugins find a dialog to update, close or read page parameters from. Dismissing the
 * dialog destroys its web view.
 */
package mivevan.android.unicorn.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.unicorn.R;
import mivevan.android.unicorn.interfaces.ILoadStateAdapter;
import mivevan.android.unicorn.webview.TripWebview;

import java.lang.ref.WeakReference;

public class TripH5Dialog extends Dialog {
    public static final String EVENT_PAGE_UPDATE = "page_update";
    public static final String EVENT_CLOSE = "close";
    /**
     * Weak reference to the last dialog constructed, overwritten by each new one. The plugins read
     * it, so with two dialogs alive only the newer one receives bridge calls, and once the dialog
     * is garbage-collected the calls do nothing.
     */
    private static WeakReference<TripH5Dialog> instance;

    private View rootView;
    private View contentView;
    private TripWebview webView;
    private IconFontTextView closeButton;
    private View titleDivider;
    private TextView titleView;
    private TextView bottomButton;
    private ImageView loadingView;
    private View loadingMask;

    private String title;
    private String url;
    private int height;
    private EventListener eventListener;
    private String buttonTitle;
    private boolean buttonHidden;
    private boolean titleHidden;
    private boolean transparent;
    private JSONObject params;

    public static final int TYPE_DIALOG_FULL = 1;
    public static final int TYPE_DIALOG_BOTTOM = 2;

    private int dialogType;

    public TripH5Dialog(Context context, JSONObject config, JSONObject pageParams, int type) {
        super(context, 2131951618);
        // The content view is set before init() so the findViewById lookups there find the views,
        // which the rest of the constructor then configures.
        setContentView(layout());

        init();
        dialogType = type;

        instance = new WeakReference<>(this);

        this.params = pageParams;
        this.title = config.getString("popTitle");
        this.url = config.getString("popUrl");
        if (url != null) {
            // A marker parameter is appended with the right separator: "page" becomes
            // "page?from=android" and "page?id=1" becomes "page?id=1&from=android". A missing
            // popUrl stays null.
            url += url.contains("?") ? "&from=android" : "?from=android";
        }
        this.height = config.getIntValue("popHeight");
        this.buttonTitle = config.getString("popBtnTitle");
        this.buttonHidden = config.getBooleanValue("popBtnHidden");
        this.titleHidden = config.getBooleanValue("popTitleHidden");
        this.transparent = config.getBooleanValue("transparent");

        // popHeight is in dp, and an absent or zero value falls back to 500 dp.
        if (height == 0) {
            height = 500;
        }

        bottomButton.setVisibility(buttonHidden ? View.GONE : View.VISIBLE);
        titleView.setVisibility(titleHidden ? View.GONE : View.VISIBLE);
        titleDivider.setVisibility(titleHidden ? View.GONE : View.VISIBLE);

        if (dialogType == TYPE_DIALOG_FULL) {
            closeButton.setVisibility(View.GONE);
        }

        if (transparent) {
            rootView.setBackgroundResource(2131100409);
            webView.setPoplayer(true);
        }

        Window window = getWindow();
        if (window != null) {
            // The dp height is converted to pixels and capped at the screen height minus 200. For
            // example, if dip2px gives 2100 and the screen height reads 2000, h becomes 1800.
            int h = UiUtils.dip2px(getContext(), height);
            int max = (int) (UiUtils.getScreenHeight(getContext()) - 200.0F);
            if (h > max) {
                h = max;
            }

            window.getDecorView().setPadding(0, 0, 0, 0);
            // Inside this block, params is the window's layout attributes and hides the
            // page-parameter field of the same name.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = dialogType == TYPE_DIALOG_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Only the bottom type gets the fixed height h. Any other type value, including
            // TYPE_DIALOG_FULL, fills the window with center gravity.
            params.height = dialogType == TYPE_DIALOG_BOTTOM ? ViewGroup.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;

            if (dialogType == TYPE_DIALOG_BOTTOM) {
                params.height = h;
            }

            onWindowAttributesChanged(params);
        }
    }

    /**
     * Returns the page parameters passed to the constructor, which GetParamsPlugin hands to the
     * page. The value may be null.
     */
    public JSONObject getFields() {
        return params;
    }

    public void init() {
        rootView = findViewById(R.id.trip_dialog_root);
        contentView = findViewById(R.id.trip_dialog_content);
        titleDivider = findViewById(R.id.trip_dialog_divider);
        webView = findViewById(R.id.trip_dialog_webview);
        closeButton = findViewById(R.id.trip_dialog_close);
        titleView = findViewById(R.id.trip_dialog_title);
        bottomButton = findViewById(R.id.trip_dialog_button);
        loadingView = findViewById(R.id.trip_dialog_loading);
        loadingMask = findViewById(R.id.trip_dialog_loading_mask);

        // The close icon and the bottom button both just dismiss, and neither informs the event
        // listener.
        closeButton.setOnClickListener(v -> dismiss());
        bottomButton.setOnClickListener(v -> dismiss());
        // Dismissal destroys the web view, so it is no longer usable after the dialog is
        // dismissed.
        setOnDismissListener(dialog -> {
            if (webView != null) {
                webView.destroy();
            }
        });

        webView.setLoadStateAdapter(new ILoadStateAdapter() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading view's background must be an AnimationDrawable, which show() starts.
                // When the page finishes, the animation is stopped and both the spinner and its
                // mask are hidden.
                AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
                drawable.stop();
                loadingView.setVisibility(View.GONE);
                loadingMask.setVisibility(View.GONE);
            }
        });
        WebSettings settings = webView.getSettings();
        // Caching is off so each load fetches the page fresh, and JavaScript is on so the page can
        // call the bridge methods below.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);

        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Clips the content to a rounded rectangle with a 12 dp corner radius, computed
                // from the view's current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UiUtils.dip2px(12));
            }
        };
        contentView.setOutlineProvider(provider);
        contentView.setClipToOutline(true);
    }

    /**
     * A registered listener takes over closing. If one is set, the dialog is not dismissed here
     * and the listener gets EVENT_CLOSE with the page's data; without one, a showing dialog simply
     * dismisses.
     */
    public void onClose(JSONObject data) {
        if (eventListener != null) {
            eventListener.onEvent(this, EVENT_CLOSE, data);
        } else if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Page updates are only forwarded, and with no listener they are dropped.
     */
    public void onPageUpdate(JSONObject data) {
        if (eventListener != null) {
            eventListener.onEvent(this, EVENT_PAGE_UPDATE, data);
        }
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    @Override
    public void show() {
        // 配置信息
        if (!TextUtils.isEmpty(title)) {
            // A null or empty text leaves whatever the layout already shows.
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(buttonTitle)) {
            bottomButton.setText(buttonTitle);
        }

        // Loading starts before super.show(), and the loading view stays visible and animated
        // until onPageFinished hides it.
        webView.loadUrl(url);

        loadingView.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
        drawable.start();

        super.show();
    }

    public int layout() {
        return 2131559163;
    }

    public interface EventListener {
        void onEvent(TripH5Dialog dialog, String event, JSONObject data);
    }


    /**
     * Bridge method "page_update" forwards the page's parameters to the last constructed dialog's
     * listener. It returns true even when no dialog exists.
     */
    @JsApiMetaData(method = EVENT_PAGE_UPDATE, securityLevel = 1)
    @AutoService(JsApiPlugin.class)
    public static class PageUpdatePlugin extends JsApiPlugin {

        @Override
        protected boolean execute(String methodName, JSONObject params, JsCallBackContext callBack) {
            if (instance != null) {
                TripH5Dialog dialog = instance.get();
                if (dialog != null) {
                    dialog.onPageUpdate(params);
                }
            }
            return true;
        }
    }

    /**
     * Bridge method "page_close" routes to onClose on the last constructed dialog, so either the
     * listener decides or the dialog dismisses.
     */
    @JsApiMetaData(method = "page_close", securityLevel = 1)
    @AutoService(JsApiPlugin.class)
    public static class PageClosePlugin extends JsApiPlugin {

        @Override
        protected boolean execute(String methodName, JSONObject params, JsCallBackContext callBack) {
            if (instance != null) {
                TripH5Dialog dialog = instance.get();
                if (dialog != null) {
                    dialog.onClose(params);
                }
            }

            return true;
        }
    }


    /**
     * Bridge method "page_params" answers with the dialog's page parameters as a JSON string. When
     * there is no dialog or no parameters, the callback is never invoked, though true is still
     * returned.
     */
    @JsApiMetaData(method = "page_params", securityLevel = 1)
    @AutoService(JsApiPlugin.class)
    public static class GetParamsPlugin extends JsApiPlugin {

        @Override
        protected boolean execute(String methodName, JSONObject params, JsCallBackContext callBack) {
            if (instance != null) {
                TripH5Dialog dialog = instance.get();
                if (dialog != null && dialog.getFields() != null) {
                    callBack.success(dialog.getFields().toJSONString());
                }
            }

            return true;
        }
    }
}
