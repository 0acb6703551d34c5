// Replacement for the ad SDK's user tracking service: commits an event of a page.
package com.taobao.alimama.services;

public interface IUserTrackService extends IBaseService {

    void a(String page, int eventId, Object arg1, Object arg2, Object arg3, String... properties);
}
