/*
 * Acts as a fallback UI adapter with no background view, no navigation bar and no immersive title
 * bar, and it drops left-click listeners and pull-to-refresh settings. When a handler is set in
 * $ipChange, every method forwards to it instead. Its only real work is in doClose, which ends the
 * Activity given at construction and passes back an optional close code.
 */
package com.taobao.trip.h5container.ui.adapter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.h5container.interfaces.IUIAdapter;

public class DefaultUIAdapterImpl implements IUIAdapter {

    public static transient volatile IpChange $ipChange;
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null, and
     * doClose then does nothing.
     */
    private Context context;

    static {
        ReportUtil.a(-1046273376);
        ReportUtil.a(-95436331);
    }

    public DefaultUIAdapterImpl() {
    }

    public DefaultUIAdapterImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no handler is installed, so callers must cope with a missing background
     * view.
     */
    public ViewGroup getBackgroundView() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (ViewGroup) ipChange.ipc$dispatch("getBackgroundView.()Landroid/view/ViewGroup;", new Object[]{this}) : null;
    }

    public NavgationbarView getNavigationBarView() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (NavgationbarView) ipChange.ipc$dispatch("getNavigationBarView.()Lcom/taobao/trip/commonui/widget/NavgationbarView;", new Object[]{this}) : null;
    }

    /**
     * Returns false without a handler, so callers treat the title bar as not immersive.
     */
    public boolean isImmersedTitlebar() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Boolean) ipChange.ipc$dispatch("isImmersedTitlebar.()Z", new Object[]{this})).booleanValue() : false;
    }

    /**
     * Without a handler the listener is neither stored nor attached.
     */
    public void setLeftClickListener(OnSingleClickListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setLeftClickListener.(Lcom/taobao/trip/commonui/OnSingleClickListener;)V", new Object[]{this, listener});
        }
    }

    public void setEnablePullRefresh(boolean pullRefresh) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The flag is boxed because the dispatch takes an Object array.
            ipChange.ipc$dispatch("setEnablePullRefresh.(Z)V", new Object[]{this, new Boolean(pullRefresh)});
        }
    }

    /**
     * Only an Activity context can be closed; any other Context, or null, makes this a no-op. For
     * example, closeCode "x" gives RESULT_OK with the extra value="x".
     */
    public void doClose(String closeCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("doClose.(Ljava/lang/String;)V", new Object[]{this, closeCode});
        } else if ((this.context instanceof Activity) && this.context != null) {
            // The result is RESULT_OK, and then the activity finishes. A null closeCode adds no
            // "value" extra.
            Intent intent = new Intent();
            if (closeCode != null) {
                intent.putExtra("value", closeCode);
            }
            ((Activity) this.context).setResult(Activity.RESULT_OK, intent);
            ((Activity) this.context).finish();
        }
    }
}
