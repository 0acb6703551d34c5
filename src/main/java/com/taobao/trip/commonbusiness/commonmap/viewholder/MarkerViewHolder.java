package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The view a marker bitmap is drawn from: its root, icon, title and subtitle. Used as is for the
 * network markers (fields filled by the caller, anchored at the centre); each kind of marker
 * overrides its anchor and how it looks selected.
 */
public class MarkerViewHolder {
    protected Context mContext;
    public ViewGroup view;
    public ImageView mIvIcon;
    public TextView mTvSmallTitle;
    public TextView mSubTitle;

    /**
     * The anchor (x, y as fractions of the bitmap) of the marker, selected or not.
     */
    public Float[] getMarkerAnchor(boolean selected) {
        return new Float[]{0.5f, 0.5f};
    }

    /**
     * Shows the marker large (selected) or small.
     */
    public void zoomSize(boolean big) {
    }
}
