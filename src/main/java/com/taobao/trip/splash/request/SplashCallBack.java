/*
 * FusionCallBack that also holds the SplashRequest which sent it, so SplashResponseTask can read
 * it back.
 */
package com.taobao.trip.splash.request;

import com.taobao.trip.common.api.FusionCallBack;

class SplashCallBack extends FusionCallBack {
    SplashRequest request;
}
