package com.taobao.trip.splash.splashmama.utils;

/**
 * MD5
 */
public class MD5Util {
}
