/*
 * GIF view that plays one fixed animation resource, set in its constructor, so it can be declared
 * in layout XML.
 */
package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.trip.commonui.widget.GifView;

public class LogoGifView extends GifView {
    public LogoGifView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        setMovieResource(R.drawable.feed_refresh_flying_plane);
    }
}
