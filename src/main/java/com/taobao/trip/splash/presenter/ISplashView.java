/*
 * Marker interface with no methods; SplashPresenter holds its view as this type.
 */
package com.taobao.trip.splash.presenter;

public interface ISplashView {
}
