/*
 * Default hot-splash page white list, used when no configured list applies.
 */
package com.taobao.trip.splash.splashmama;

public class SplashOrangeConstant {
    public static String[] defaultWhiteList = new String[]{"181.9476855.0.0", "181.13324987.0.0", "181.8950250.0.0", "181.8127507.0.0", "181.8844147.0.0"};
}
