/*
 * Base callback for bus messages that may keep a weak link to the Fragment that created it. It
 * provides empty hooks for start, finish, failure, cancel and progress, which subclasses override.
 * The finish and failure calls typed with the other bus's message are forwarded to this package's
 * overloads.
 */
package com.taobao.trip.common.api;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * FusionMessage的回调类
 *
 */
public abstract class FusionCallBack extends mivevan.android.fusion.FusionCallBack {
    /**
     * Held weakly so a pending callback does not keep the Fragment alive; null when the
     * no-argument constructor was used.
     */
    public WeakReference<Fragment> mFusionFrg;

    public FusionCallBack() {
    }

    public FusionCallBack(Fragment frg) {
        mFusionFrg = new WeakReference<Fragment>(frg);
    }

    public Fragment getFragment(){
        // Returns null both when no Fragment was given and when it has been collected, so callers
        // must check before use.
        return mFusionFrg != null?mFusionFrg.get():null;
    }

    public void onStart() {

    }

    public void onFinish(FusionMessage message) {

    }

    public void onFailed(FusionMessage message) {

    }

    public void onCancel() {

    }

    public void onProgress(FusionMessage message) {

    }

    // The message tells its callback through these, typed as the other bus's message.
    @Override
    public void onFinish(mivevan.android.fusion.FusionMessage message) {
        // The cast assumes the message is this package's FusionMessage; any other subtype throws
        // ClassCastException here.
        onFinish((FusionMessage) message);
    }

    @Override
    public void onFailed(mivevan.android.fusion.FusionMessage message) {
        onFailed((FusionMessage) message);
    }

}
