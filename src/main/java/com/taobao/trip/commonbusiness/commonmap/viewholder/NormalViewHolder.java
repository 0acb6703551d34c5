/*
 * Builds a normal map marker with an icon and a small title from holder_map_normal, anchored at
 * its centre. zoomSize switches the icon between two sizes and sets the icon's parent LinearLayout
 * to twice the icon's height. This keeps the parent's size tied to the icon's size.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

public class NormalViewHolder extends MarkerViewHolder {
    public NormalViewHolder(Context context){
        // Kept in the inherited context field.
        mContext = context;
        view = (ViewGroup) View.inflate(context, R.layout.holder_map_normal, null);
        mIvIcon = (ImageView)view.findViewById(R.id.img_poimarker);
        mTvSmallTitle = (TextView)view.findViewById(R.id.txt_poimarker);

    }

    @Override
    public Float[] getMarkerAnchor(boolean selected) {
        // Both states anchor the marker at the centre of the view.
        if (selected) {
            return new Float[]{0.5f, 0.5f};
        } else {
            return new Float[]{0.5f,0.5f};
        }
    }


    @Override
    public void zoomSize(boolean big) {
        if (mIvIcon == null) return;
        LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        // The icon's direct parent must be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout linearLayout = (LinearLayout) mIvIcon.getParent();
        ViewGroup.LayoutParams linearLayoutParams = linearLayout.getLayoutParams();
        if (linearLayoutParams==null){
            linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Missing icon params are replaced so the sizes below always have an object to go into.
        if (ivParams == null) {
            ivParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        if (big) {
            ivParams.height = ScreenUtils.dpToPx(StaticContext.getContext(), 41);
            ivParams.width = ScreenUtils.dpToPx(StaticContext.getContext(), 35);
        } else {
            ivParams.height = ScreenUtils.dpToPx(StaticContext.getContext(), 28);
            ivParams.width = ScreenUtils.dpToPx(StaticContext.getContext(), 24);
        }
        // For example, the large icon is 41 dp, which is 123 px at 3x density, so the parent
        // becomes 246 px tall.
        linearLayoutParams.height = (int) (ivParams.height*2.0);
        // The icon's params are applied before the parent's, so both take on the new sizes.
        mIvIcon.setLayoutParams(ivParams);
        linearLayout.setLayoutParams(linearLayoutParams);
    }
}
