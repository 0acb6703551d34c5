/*
 * Builds a text-only map marker from holder_map_pure_text with an arrow image, anchored at the
 * bottom centre. zoomSize does not change any size. It swaps the arrow image and the text
 * background between an active drawable and a normal one.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.R;

public class PureTextViewHolder extends MarkerViewHolder{
    private ImageView markerArrow;

    public PureTextViewHolder(Context context){
        view = (ViewGroup) View.inflate(context, R.layout.holder_map_pure_text, null);
        mTvSmallTitle = (TextView)view.findViewById(R.id.pure_text);
        markerArrow = (ImageView)view.findViewById(R.id.marker_arrow);
    }

    @Override
    public Float[] getMarkerAnchor(boolean selected) {
        // The anchor ignores selection and puts the bottom centre of the view on the coordinate.
        return new Float[]{0.5f,1f};
    }

    @Override
    public void zoomSize(boolean big) {
        // The large state uses the active arrow and the red shadow background; the small state
        // uses the plain arrow and the gray one.
        if (big){
            markerArrow.setImageResource(R.drawable.home_putong_tuding_icon_active);
            mTvSmallTitle.setBackgroundResource(R.drawable.text_rectangle_red_shadow);
        }else {
            markerArrow.setImageResource(R.drawable.home_putong_tuding_icon);
            mTvSmallTitle.setBackgroundResource(R.drawable.text_rectangle_gray_shadow);
        }
    }
}
