// Replacement for the ad SDK's service base: each service names itself (a()); getName() is the same name.
package com.taobao.alimama.services;

public interface IBaseService {

    String a();

    default String getName() {
        return a();
    }

    enum Names {
        SERVICE_CONFIGURATION,
        SERVICE_IMAGE_DOWNLOAD,
        SERVICE_LOGIN,
        SERVICE_USER_TRACK,
        SERVICE_TIME,
        SERVICE_URL_NAV,
        SERVICE_TAOBAO_LOCATION
    }
}
