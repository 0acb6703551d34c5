/*
 * Countdown callback that reads the presenter's view on each tick, skipping a null view, and reads
 * both view and item when the countdown finishes. presenter must be assigned before the handler
 * calls it.
 */
package com.taobao.trip.splash.presenter;

import com.taobao.trip.splash.request.SplashItem;

public class SplashPresenter$2 implements SplashPresenter.CountDownHandler.CountDownCallback {
    public SplashPresenter presenter;

    @Override
    public void onCountDownTick(int remainingSeconds) {
        if (SplashPresenter.getView(presenter) != null) {
            ISplashView view = SplashPresenter.getView(presenter);
        }
    }

    @Override
    public void onCountDownFinish() {
        ISplashView view = SplashPresenter.getView(presenter);
        SplashItem newItem = SplashPresenter.getItem(presenter);
    }
}
