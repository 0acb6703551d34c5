/*
 * Declares an empty utility class with no fields or methods.
 */
package com.taobao.trip.splash.splashmama.file;

public class SplashIOUtils {
}
