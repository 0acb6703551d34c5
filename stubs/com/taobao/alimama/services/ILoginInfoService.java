// Replacement for the ad SDK's login info service: the signed-in user (b()).
package com.taobao.alimama.services;

public interface ILoginInfoService extends IBaseService {

    LoginInfo b();
}
