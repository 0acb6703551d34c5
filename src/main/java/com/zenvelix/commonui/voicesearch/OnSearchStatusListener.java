package com.zenvelix.commonui.voicesearch;

import android.view.MotionEvent;

/**
 * States of the hold-to-talk button, reported by ZenvelixAudioActionButton as the press moves
 * through recording, cancelling and processing.
 */
public abstract class OnSearchStatusListener {

    public abstract void onCancel();

    public abstract void onFinish();

    public abstract void onTimeOut();

    public abstract void onRecording();

    public abstract void onTimeShort();

    public abstract void onWantToCancel();

    public abstract void onBackToRecording();

    public abstract void onKeyUp();

    public abstract void onProcessing();

    public abstract void onPermissionChange(boolean granted);

    /**
     * Sees every touch event of the button before it is handled.
     */
    public void onTouchEvent(MotionEvent event) {
    }
}
