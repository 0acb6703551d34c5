/*
 * Shows a small floating overlay with a filter text field and passes the entered text back through
 * FilterCallback. Pressing Enter reports the text and then closes the overlay. Any other editor
 * action, or the back key, closes it without reporting. Unlike the other consoles this window can
 * take focus, which is what makes typing possible, and recordRequest does nothing here.
 */
package com.tmall.wireless.disguiser.charles.console;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.disguiser.R;
import com.tmall.wireless.disguiser.charles.model.NetApi;
import com.tmall.wireless.disguiser.charles.model.NetParameter;

public class CharlesFilterConsole implements IEventConsole {

    private Context context = null;

    private WindowManager windowManager = null;
    private View rootView = null;
    private boolean showing = false;
    /**
     * Checked for null before use, so an editor action before setCallback only closes the overlay.
     */
    private FilterCallback callback;

    static {
        ReportUtil.a(1742521942);
        ReportUtil.a(1293895819);
    }

    @Override
    public void show2() {
        if (showing) {
            return;
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // On API 26 and later, TYPE_APPLICATION_OVERLAY is used. Below that, TYPE_TOAST is used on
        // API 19 to 24 and TYPE_PHONE otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion >= Build.VERSION_CODES.KITKAT && currentapiVersion <= Build.VERSION_CODES.N) {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        // FLAG_NOT_FOCUSABLE is not set, so the field can take keyboard focus. Touches outside the
        // window go to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.d, null);
        windowManager.addView(rootView, params);
        // Set before the listeners are attached. A second show2 returns early and leaves this
        // window in place.
        showing = true;
        final EditText filterInput = rootView.findViewById(R.id.b);
        filterInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null when the action comes from an IME action button rather than a
                // key. In that case the text is not reported, but the overlay still closes.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String key = filterInput.getText().toString();
                    if (callback != null) {
                        callback.onFilterApplied(key);
                    }
                }
                // Closes after any editor action. Returning false does not mark the action as
                // handled.
                dismiss();
                return false;
            }
        });

        filterInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_DOWN handles each back press once, not again on key up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Same removal rule as the other consoles: on API 19 and later, the view is only removed if it
     * is still attached.
     */
    public void dismiss() {
        if (windowManager != null && rootView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (rootView.isAttachedToWindow()) {
                    windowManager.removeViewImmediate(rootView);
                    windowManager = null;
                    rootView = null;
                }
            } else {
                windowManager.removeViewImmediate(rootView);
                windowManager = null;
                rootView = null;
            }
        }

        showing = false;
    }

    @Override
    public void recordRequest(NetApi api, NetParameter parameter, int type) {

    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports the filter text when Enter is pressed. CharlesConsole uses it to clear its list and
     * show the new filter.
     */
    public interface FilterCallback {
        void onFilterApplied(String filter);
    }
}
