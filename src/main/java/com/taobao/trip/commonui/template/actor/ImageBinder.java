package com.taobao.trip.commonui.template.actor;

import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;

/**
 * Loads template images into image views; tag names the loader's caller, e.g. in its logs.
 */
public class ImageBinder {

    private static final int FADE_DURATION = 200;

    private final String tag;

    public ImageBinder(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Loads url into view, fading the image in when fadeIn is set.
     */
    public void bindImage(ImageView view, String url, boolean fadeIn) {
        if (view == null) {
            return;
        }
        Phenix.instance().load(url).into(view);
        if (fadeIn) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(FADE_DURATION);
            view.startAnimation(fade);
        }
    }
}
