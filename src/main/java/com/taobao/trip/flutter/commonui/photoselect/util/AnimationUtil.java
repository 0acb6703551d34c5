/*
 * Loads a view animation from a resource, can switch it to linear timing, and plays it on a view.
 * The constructor registers this object as the animation's listener, but its three callbacks do
 * nothing unless the static $ipChange hook is set. setAnimationListener replaces that registration
 * with the caller's listener, since an Animation holds a single listener. The three nested
 * interfaces declare no methods.
 */
package com.taobao.trip.flutter.commonui.photoselect.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AnimationUtil implements Animation.AnimationListener {

    public static transient volatile IpChange $ipChange;
    static {
        ReportUtil.a(1216658528);
        ReportUtil.a(-911284573);
    }


    private Animation animation;

    public AnimationUtil(Context context, int animResID) {
        // loadAnimation throws if the resource cannot be loaded, so construction fails rather than
        // leaving animation null, which every other method relies on.
        animation = AnimationUtils.loadAnimation(context, animResID);
        animation.setAnimationListener(this);
    }

    /**
     * Returns this so calls chain, e.g. new AnimationUtil(ctx,
     * id).setLinearInterpolator().startAnimation(view).
     */
    public AnimationUtil setLinearInterpolator() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (AnimationUtil) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/commonui/photoselect/util/AnimationUtil;", new Object[]{this});
        }
        animation.setInterpolator(new LinearInterpolator());
        return this;
    }

    public void startAnimation(View v) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/view/View;)V", new Object[]{this, v});
        } else {
            v.startAnimation(animation);
        }
    }

    /**
     * After this call the util itself gets no more callbacks; passing null clears the listener.
     */
    public void setAnimationListener(Animation.AnimationListener animationListener) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/view/animation/Animation$AnimationListener;)V", new Object[]{this, animationListener});
        } else {
            animation.setAnimationListener(animationListener);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //nothing
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onAnimationEnd.(Landroid/view/animation/Animation;)V", new Object[]{this, animation});
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        //nothing
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onAnimationRepeat.(Landroid/view/animation/Animation;)V", new Object[]{this, animation});
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        //nothing
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onAnimationStart.(Landroid/view/animation/Animation;)V", new Object[]{this, animation});
        }
    }

    /**
     * These declare no methods, so implementing one adds no callback.
     */
    public interface OnAnimationEndListener {
    }

    public interface OnAnimationStartListener {
    }

    public interface OnAnimationRepeatListener {
    }
}
