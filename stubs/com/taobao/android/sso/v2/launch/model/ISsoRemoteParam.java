// Replacement for the device and app values a single-sign-on login sends with its request.
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getUmidToken();

    String getAtlas();

    String getTtid();

    String getServerTime();

    String getImsi();

    String getImei();

    String getDeviceId();

    String getAppKey();

    String getApdid();
}
