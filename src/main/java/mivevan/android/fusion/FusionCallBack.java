/*
 * Base listener whose five core event methods do nothing unless the static $ipChange hook is set,
 * in which case each one forwards to that hook. onFinish, onFailed, onCancel and onProgress pass
 * their calls on to onMessage, onError, onEnd and onComplete, so overriding the latter methods
 * also captures the former events. The fragment is held only weakly, so getFragment can return
 * null.
 */
package mivevan.android.fusion;

import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.WeakReference;

public abstract class FusionCallBack {
    public static volatile transient IpChange $ipChange;
    /**
     * Null when the no-arg constructor is used.
     */
    public WeakReference<Fragment> fragment;

    static {
        ReportUtil.a(2004760583);
    }

    public FusionCallBack() {
    }

    /**
     * Ties the callback to the fragment that sent the message, without keeping it alive.
     */
    public FusionCallBack(Fragment fragment) {
        this.fragment = new WeakReference<Fragment>(fragment);
    }

    public Fragment getFragment() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Fragment) ipChange.ipc$dispatch("c.()Landroidx/fragment/app/Fragment;", new Object[]{this});
        }
        WeakReference<Fragment> weakReference = this.fragment;
        // Handles the no-arg constructor case; get() itself returns null once the fragment has
        // been garbage-collected.
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public void onStart() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        }
    }

    public void onMessage(FusionMessage fusionMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, fusionMessage});
        }
    }

    public void onEnd() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        }
    }

    public void onError(FusionMessage fusionMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, fusionMessage});
        }
    }

    public void onComplete(FusionMessage fusionMessage) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, fusionMessage});
        }
    }

    /**
     * Routed through onMessage, so an onMessage override also handles finish events unless
     * onFinish itself is overridden.
     */
    public void onFinish(FusionMessage fusionMessage) {
        onMessage(fusionMessage);
    }

    public void onFailed(FusionMessage fusionMessage) {
        onError(fusionMessage);
    }

    public void onCancel() {
        onEnd();
    }

    /**
     * Progress reports reach onComplete, so an onComplete override runs for each progress update
     * too.
     */
    public void onProgress(FusionMessage fusionMessage) {
        onComplete(fusionMessage);
    }
}
