package com.taobao.trip.commonbusiness.widget;

/**
 * A cross-sale entry on the pay success page was tapped. hrefType "1" returns to the home page
 * before opening link; trackParams is the tracking query string.
 */
public interface PaySuccessClickLinstener {
    void onPaySuccessItemClick(String link, String name, String hrefType, String trackParams);
}
