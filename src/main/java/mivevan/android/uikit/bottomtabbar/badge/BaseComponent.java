/*
 * Base for badge parts that hold their view through a weak reference, so the view can be collected
 * while the component lives on.
 */
package mivevan.android.uikit.bottomtabbar.badge;

import android.view.View;

import java.lang.ref.WeakReference;

abstract class BaseComponent {
    protected WeakReference<? extends View> viewRef;

    public boolean isViewAlive() {
        WeakReference<? extends View> weakReference = this.viewRef;
        return (weakReference == null || weakReference.get() == null) ? false : true;
    }
}
