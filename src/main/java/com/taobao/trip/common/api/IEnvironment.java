package com.taobao.trip.common.api;

import android.util.DisplayMetrics;

/**
 * The servers, keys and ids of one environment (release, pre-release, daily ...).
 */
public interface IEnvironment {

    String getHostDomain();

    String getHostAddress();

    String getBaseUrlApi3();

    String getBaseSecureUrlApi3();

    String getAppKey();

    String getAppSecret();

    String getTTID();

    String getAgooKey();

    String getAgooSecret();

    EnvironmentManager.EnvConstant getEnvironmentName();

    DisplayMetrics getDisplayMetrics();
}
