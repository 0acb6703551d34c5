/*
 * Wraps a View with its on-screen rectangle, a snapshot of that rectangle taken at construction,
 * and a lazily built wrapper for its parent view. updateBounds recomputes the current rectangle
 * from the view's screen location and size. Nothing here refreshes it automatically, so it must be
 * called again after the view moves or resizes, while initialBounds keeps the first snapshot.
 * Equality and hashing delegate to the wrapped view, so two Elements for the same View behave as
 * one key in sets and maps.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Element {
    public static transient volatile IpChange $ipChange;
    /**
     * Mutated in place by updateBounds. getBounds returns this same instance, so holders see later
     * updates, and any change a holder makes alters this element's state.
     */
    private Rect bounds = new Rect();
    private Rect initialBounds = new Rect();
    /**
     * Reused buffer for getLocationOnScreen, so repeated updates do not allocate.
     */
    private int[] location = new int[2];
    /**
     * Cached on the first getParentElement call. It stays null when the parent is not a View, as
     * for a root view.
     */
    private Element parentElement;
    private View view;

    static {
        ReportUtil.a(1927264782);
    }

    public Element(View view) {
        this.view = view;
        // bounds must be filled before it is copied; copying the four values keeps the snapshot
        // independent of later updates.
        updateBounds();
        this.initialBounds.set(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }

    public View getView() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.view : (View) ipChange.ipc$dispatch("a.()Landroid/view/View;", new Object[]{this});
    }

    public Rect getBounds() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.bounds : (Rect) ipChange.ipc$dispatch("b.()Landroid/graphics/Rect;", new Object[]{this});
    }

    public Rect getInitialBounds() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.initialBounds : (Rect) ipChange.ipc$dispatch("c.()Landroid/graphics/Rect;", new Object[]{this});
    }

    public void updateBounds() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
            return;
        }
        this.view.getLocationOnScreen(this.location);
        int width = this.view.getWidth();
        int height = this.view.getHeight();
        int[] location = this.location;
        int left = location[0];
        int right = left + width;
        int top = location[1];
        // On KitKat and earlier, the status bar height is subtracted from the top. A view at
        // screen y 75 with a 25 px status bar and a height of 100 gets top 50 and bottom 150. Left
        // and right use the raw screen x.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            top -= DimenUtil.getStatusBarHeight();
        }
        this.bounds.set(left, top, right, top + height);
    }

    public Element getParentElement() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Element) ipChange.ipc$dispatch("e.()Lfliggyx/android/FAtomKitAndroid/plugins/AtomUETools/base/Element;", new Object[]{this});
        }
        // The parent wrapper is built only once. Its bounds reflect the parent's position at that
        // moment and are not refreshed when this element updates.
        if (this.parentElement == null) {
            ViewParent parent = this.view.getParent();
            if (parent instanceof View) {
                this.parentElement = new Element((View) parent);
            }
        }
        return this.parentElement;
    }

    public int getArea() {
        IpChange ipChange = $ipChange;
        // Uses the view's current size rather than the stored bounds, so the result can differ
        // from the bounds area until updateBounds runs again.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.view.getWidth() * this.view.getHeight() : ((Number) ipChange.ipc$dispatch("f.()I", new Object[]{this})).intValue();
    }

    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("equals.(Ljava/lang/Object;)Z", new Object[]{this, obj});
        } else if (this == obj) {
            return true;
        } else {
            // Requires an exact class match, so an instance of a subclass never equals an Element.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Element element = (Element) obj;
            View view = this.view;
            if (view != null) {
                return view.equals(element.view);
            }
            if (element.view == null) {
                return true;
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("hashCode.()I", new Object[]{this})).intValue();
        }
        // Consistent with equals: equal views give equal hashes, and elements with null views both
        // hash to 0.
        View view = this.view;
        if (view != null) {
            return view.hashCode();
        }
        return 0;
    }
}
