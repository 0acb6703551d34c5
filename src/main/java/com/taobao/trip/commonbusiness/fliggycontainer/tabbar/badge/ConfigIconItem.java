/*
 * Supplies a tab icon that switches between a normal and a selected drawable. setNormalIcon and
 * setSelectIcon only store the drawables, so setDrawable must be called afterwards to put a
 * StateListDrawable on the ImageView. select and unSelect then flip the view's selected state, and
 * the list drawable shows the matching icon. hasIcon reports false whenever a theme is set, even
 * if icons exist.
 */
package com.taobao.trip.commonbusiness.fliggycontainer.tabbar.badge;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

public class ConfigIconItem extends BaseComponent {
    private Drawable mNormalIcon;
    private Drawable mSelectIcon;
    private boolean hasTheme;//Tab配置了皮肤

    public boolean hasIcon() {
        return (mSelectIcon != null || mNormalIcon != null) && !hasTheme;
    }

    @Override
    public void hideAnimation(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * super.select runs first and may hide the item when hide-on-select is set; the view is still
     * marked selected.
     */
    @Override
    public void select() {
        super.select();
        if (isWeakReferenceValid()) {
            ImageView view = getImageView();
            view.setSelected(true);
        }
    }

    /**
     * StateListDrawable uses the first matching state set in the order added: selected, then
     * explicitly unselected, then the empty set, which matches any state. Without a select icon,
     * the normal icon is shown in both states.
     */
    public void setDrawable() {
        if (isWeakReferenceValid()) {
            ImageView view = getImageView();
            if (view != null) {
                StateListDrawable listDrawable = new StateListDrawable();
                int[] selected = new int[]{android.R.attr.state_selected};
                Drawable selectDrawable = mSelectIcon == null ?
                        (mNormalIcon == null ? null : mNormalIcon) : mSelectIcon;
                listDrawable.addState(selected, selectDrawable);
                int[] unselected = new int[]{-android.R.attr.state_selected};
                listDrawable.addState(unselected, mNormalIcon);
                int[] defaultUnselected = new int[]{};
                listDrawable.addState(defaultUnselected, mNormalIcon);
                view.setImageDrawable(listDrawable);
            }
        }
    }

    public void setHaseTheme(boolean hasTheme) {
        this.hasTheme = hasTheme;
    }

    public void setNormalIcon(Drawable mNormalIcon) {
        this.mNormalIcon = mNormalIcon;
    }

    public void setSelectIcon(Drawable mSelectIcon) {
        this.mSelectIcon = mSelectIcon;
    }

    @Override
    public void showAnimation(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void unSelect() {
        super.unSelect();
        if (isWeakReferenceValid()) {
            ImageView view = getImageView();
            view.setSelected(false);
        }
    }

    private ImageView getImageView() {
        View view = getView();
        if (view instanceof ImageView) {
            return (ImageView) view;
        } else {
            return null;
        }
    }
}
