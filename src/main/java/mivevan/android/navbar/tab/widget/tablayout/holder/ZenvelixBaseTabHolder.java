/*
 * Binds a BaseTabLayout tab to a holder that builds its custom view. The constructor tags the tab
 * with the holder, asks the subclass for the view and installs it on the tab. The static lookups
 * later recover the holder from that tag.
 */
package mivevan.android.navbar.tab.widget.tablayout.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import mivevan.android.navbar.tab.widget.tablayout.BaseTabLayout;

public abstract class ZenvelixBaseTabHolder {

    private final Context context;

    private final BaseTabLayout.Tab tab;

    private int index;

    public ZenvelixBaseTabHolder(Context context, BaseTabLayout.Tab tab, int index) {
        this.context = context;
        this.tab = tab;
        this.index = index;
        // The tag links the tab back to this holder for getTabHolder.
        this.tab.setTag(this);
        // This abstract call runs inside the constructor, before subclass field initializers. A
        // subclass that caches views must leave those fields without initializers, or the cached
        // view is reset after super returns.
        final View view = getTabView();

        if (view.getParent() != null) {
            ((View) view.getParent()).setClickable(false);
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() > 0) {
                // Only the first child of a group becomes the tab's content view. A leaf view gets
                // no content view.
                this.tab.setContentView(group.getChildAt(0));
            }
        }

        this.tab.setCustomView(view);
    }

    public abstract View getTabView();

    public abstract void bindData();

    public View getCustomView() {
        return getTabView();
    }

    public Context getContext() {
        return context;
    }

    public int getTabIndex() {
        return index;
    }

    @Nullable
    public static ZenvelixBaseTabHolder getDataFromTag(@Nullable BaseTabLayout.Tab tab) {
        return getTabHolder(tab);
    }

    @Nullable
    public static ZenvelixBaseTabHolder getTabHolder(@Nullable BaseTabLayout.Tab tab){
        Object obj = tab != null ? tab.getTag() : null;
        // Returns null for a null tab, a missing tag or a tag of any other type.
        return obj != null && obj instanceof ZenvelixBaseTabHolder ? (ZenvelixBaseTabHolder)obj : null;
    }
}
