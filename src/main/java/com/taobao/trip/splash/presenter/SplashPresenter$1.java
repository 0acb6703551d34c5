/*
 * Runnable that reads the presenter's view and item through static accessors; presenter must be
 * assigned before run executes.
 */
package com.taobao.trip.splash.presenter;

import com.taobao.trip.splash.request.SplashItem;

public class SplashPresenter$1 implements Runnable{
    public SplashPresenter presenter;

    @Override
    public void run(){
        ISplashView view = SplashPresenter.getView(presenter);
        SplashItem item = SplashPresenter.getItem(presenter);
    }
}
