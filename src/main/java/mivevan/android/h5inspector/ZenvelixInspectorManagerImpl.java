/*
 * Creates one DebugHelper per WebView or Flutter fragment and puts a small floating DebugView on
 * it that shows the error count and opens the inspector page. @AutoService registers it as a
 * ServiceLoader provider, so GetIt can find it when the registry has none. Helpers stay in
 * helpersByTarget until DebugHelperImpl.report removes them. A click on the view passes the
 * target's hash code, which findByHashCode maps back to the helper.
 */
package mivevan.android.h5inspector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.auto.service.AutoService;
import com.taobao.trip.flutter.TripFlutterFragment;
import com.uc.webview.export.WebView;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.h5inspector.ui.DebugView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

@AutoService(ZenvelixInspectorManager.class)
public class ZenvelixInspectorManagerImpl extends ZenvelixInspectorManager {
    private boolean printLog = false;
    /**
     * Static, so one broadcast changes the setting for every later attach; it defaults to true
     * when the preference is absent.
     */
    private static boolean showH5DebugView = true;
    /**
     * Package-visible so DebugHelperImpl.report can remove its own entry; keyed by the WebView or
     * fragment object itself.
     */
    Map<Object, DebugHelper> helpersByTarget = new HashMap<>();

    @Override
    public DebugHelper findByHashCode(int hashCode) {
        // Scans the keys one by one and returns the helper of the first key whose hashCode
        // matches, or null if none does.
        for (Object key: helpersByTarget.keySet()) {
            if(hashCode == key.hashCode()){
                return helpersByTarget.get(key);
            }
        }
        return null;
    }

    @Override
    public DebugHelper createForFragment(Fragment f) {
        // Only a TripFlutterFragment gets a helper; any other fragment gets null.
        if (f instanceof TripFlutterFragment) {
            return attachDebugHelper(f, DebugView.ViewType.FLUTTER);
        }
        return null;
    }

    @Override
    public DebugHelper createForWebView(WebView webView) {
        return attachDebugHelper(webView, DebugView.ViewType.H5);
    }

    public ZenvelixInspectorManagerImpl() {
        printLog = isLogEnabled();
        showH5DebugView = FSharedPreferences.getTripPreferences().getBoolean("show_h5_debug_view", true);
        // The toggle broadcast is only listened for when logging is on, and an intent without the
        // extra turns the view off.
        if (printLog) {
            //只在调试版本才有广播
            IntentFilter intentFilter = new IntentFilter("com.taobao.trip.set_h5_debug_view");
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        showH5DebugView = intent.getBooleanExtra("show_h5_debug_view", false);
                        UniApi.getLogger().i("ZenvelixInspectorManager", "BroadcastReceiver: set_h5_debug_view = " + showH5DebugView);
                    }
                }
            };
            StaticContext.getApplication().registerReceiver(receiver, intentFilter);
        }
    }

    private DebugHelper attachDebugHelper(Object target, DebugView.ViewType viewType) {
        // Nothing is created when logging is off or the view is hidden, so callers must handle a
        // null result.
        if (!printLog || !showH5DebugView) {
            return null;
        }
        final DebugHelper debugHelper;
        // A target keeps the same helper across calls until report removes it.
        if(!this.helpersByTarget.containsKey(target)) {
            debugHelper = new DebugHelperImpl();
            this.helpersByTarget.put(target, debugHelper);
        }else{
            debugHelper = this.helpersByTarget.get(target);
        }

        // A WebView is cast to FrameLayout directly; a fragment is used only if its root view is a
        // FrameLayout, so a fragment without a view yet gets a helper but no badge.
        FrameLayout webViewLayout = null;
        if (target instanceof WebView) {
            webViewLayout = (FrameLayout) target;
        } else if (target instanceof androidx.fragment.app.Fragment) {
            View fragmentView = ((androidx.fragment.app.Fragment) target).getView();
            if (fragmentView instanceof FrameLayout) {
                webViewLayout = (FrameLayout) fragmentView;
            }
        }
        if (webViewLayout != null) {
            boolean inited = false;
            // Looks for a DebugView among the children, so repeated attaches do not add a second
            // badge or a second observer.
            for (int i = 0; i < webViewLayout.getChildCount(); i++) {
                if (webViewLayout.getChildAt(i) instanceof DebugView) {
                    inited = true;
                    break;
                }
            }
            if (!inited && webViewLayout.getContext() != null) {
                final Context context = webViewLayout.getContext();
                final DebugView view = new DebugView(context, viewType);
                // A 30 dp square badge placed 10 dp from the left and 90 dp from the top of the
                // container.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(UiUtils.dpToPx(30), UiUtils.dpToPx(30));
                layoutParams.leftMargin = UiUtils.dpToPx(10);
                layoutParams.topMargin = UiUtils.dpToPx(90);
                webViewLayout.addView(view, layoutParams);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The target's hash code lets the inspector page get this helper again
                        // through findByHashCode.
                        bundle.putInt("hashCode", target.hashCode());
                        bundle.putString("debugview_type", viewType.toString());
                        UniApi.getNavigator().openPage(context, "webview_inspector", bundle);
                    }
                });

                debugHelper.addErrorObserver(new Observer() {
                    @Override
                    public void update(Observable o, final Object arg) {
                        // notifyErrorCount runs on whichever thread called addError, so the text
                        // update is posted to the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.updateErrorText(arg.toString());
                                }
                            }
                        });
                    }
                });
            }
        }
        return debugHelper;
    }
}
