/*
 * Builds a map marker view from holder_map_mix whose title, icon and subtitle all come from an
 * embedded MixLeftRightMarkerView, and resizes that icon between a large and a small size. The
 * constructor points the inherited view fields at the marker view's own children, so zoomSize and
 * other users of those fields act on it. resizeViewHolderWithContent hands both texts straight to
 * the same marker view.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.commonmap.view.MixLeftRightMarkerView;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

public class MixViewHolder extends MarkerViewHolder {
    MixLeftRightMarkerView markerView;

    public MixViewHolder(Context context){
        view = (ViewGroup) View.inflate(context, R.layout.holder_map_mix, null);
        markerView = view.findViewById(R.id.marker_view);
        // The inherited fields are taken from the marker view's getters rather than looked up in
        // the layout.
        mTvSmallTitle = markerView.getTitle();
        mIvIcon = markerView.getMapMixIcon();
        mSubTitle = markerView.getSubTtile();
    }

    @Override
    public Float[] getMarkerAnchor(boolean selected) {
        // Both states return the same anchor: x at 10% of the width and y at the bottom edge, so
        // the lower-left part of the view sits on the coordinate.
        if (selected) {
            return new Float[]{0.1f, 1.0f};
        } else {
            return new Float[]{0.1f, 1f};
        }
    }


    public void resizeViewHolderWithContent(String contentText,String subContentText){
        // Stays null if the inflated layout has no marker_view, and then the call is skipped.
        if (markerView != null){
            markerView.setMarkerData(contentText, subContentText);
        }
    }

    @Override
    public void zoomSize(boolean big) {
        // No icon means nothing to resize.
        if (mIvIcon == null) return;

        // The cast requires the icon's layout params to be LinearLayout params; missing params are
        // replaced with wrap_content ones.
        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        if (ivParams == null) {
            ivParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Large is 35x41 dp and small is 24x28 dp, keeping roughly the same aspect ratio.
        if (big) {
            ivParams.height = ScreenUtils.dpToPx(StaticContext.getContext(), 41);
            ivParams.width = ScreenUtils.dpToPx(StaticContext.getContext(), 35);
        } else {
            ivParams.height = ScreenUtils.dpToPx(StaticContext.getContext(), 28);
            ivParams.width = ScreenUtils.dpToPx(StaticContext.getContext(), 24);
        }
        mIvIcon.setLayoutParams(ivParams);
    }
}
