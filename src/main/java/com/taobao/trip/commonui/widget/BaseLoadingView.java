/*
 * Plays an animated loading indicator by choosing a movie resource for the GifView base according
 * to a LoadingMode; both constructors start in BIG mode.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BaseLoadingView extends GifView {

    public BaseLoadingView(Context context) {
        super(context);
        setLoadingMode(LoadingMode.BIG);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadingMode(LoadingMode.BIG);
    }


    /**
     * BIG gets its own movie resource; DARK and SMALL (the else branch) load the same other one.
     */
    public void setLoadingMode(LoadingMode loadingMode) {
        if (loadingMode == LoadingMode.BIG) {
            setMovieResource(2131232163);
        } else if (loadingMode == LoadingMode.DARK) {
            setMovieResource(2131232164);
        } else {
            setMovieResource(2131232164);
        }
    }

    public enum LoadingMode {
        BIG,
        SMALL,
        DARK
    }
}
