package com.taobao.trip.splash.cache;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class DisplayStatus {
}
