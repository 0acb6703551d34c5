/*
 * Adds no behaviour to LottieAnimationView; each constructor forwards its arguments unchanged to
 * the matching superclass constructor.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie animation view; network animations are loaded into it through ZenvelixLottieProvider.
 */
public class ZenvelixLottieView extends LottieAnimationView {

    public ZenvelixLottieView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form, so keeping it lets the view be declared in
     * XML.
     */
    public ZenvelixLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
