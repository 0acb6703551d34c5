/*
 * Sets or clears the selected state of an icon view held weakly by the base class, doing nothing
 * when no view was set or it has been collected.
 */
package mivevan.android.uikit.bottomtabbar.badge;

import android.view.View;
import android.widget.ImageView;

public class ConfigIconItem extends BaseComponent {
    private ImageView getImageView() {
        View view = this.viewRef.get();
        return view instanceof ImageView ? (ImageView) view : null;
    }

    public void onSelected() {
        if (super.isViewAlive()) {
            getImageView().setSelected(true);
        }
    }

    public void onUnselected() {
        if (super.isViewAlive()) {
            getImageView().setSelected(false);
        }
    }
}
