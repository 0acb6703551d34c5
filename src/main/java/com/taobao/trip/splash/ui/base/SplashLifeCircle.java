/*
 * Callbacks of a splash page: onTimeTick receives the milliseconds left, and onClickSkip and
 * onEntry receive the tapped view.
 */
package com.taobao.trip.splash.ui.base;

import android.content.Context;
import android.view.View;

/**
 * 开屏页的生命周期：初始化视图、资源就绪、倒计时、跳过、进入详情和出错
 */
public interface SplashLifeCircle {

    void initView(Context context);

    void onResourceReady();

    void onTimeTick(long millisUntilFinished);

    void onTimeOut();

    void onClickSkip(View v);

    void onEntry(View view);

    void onError(String msg, Throwable throwable);
}
