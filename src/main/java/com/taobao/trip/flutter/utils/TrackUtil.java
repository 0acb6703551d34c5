package com.taobao.trip.flutter.utils;

/**
 * Declares no fields or methods and holds no state.
 */
public class TrackUtil {
}
