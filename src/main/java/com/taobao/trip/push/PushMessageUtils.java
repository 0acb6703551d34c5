/*
 * Declares an empty class with no fields or methods.
 */
package com.taobao.trip.push;

public class PushMessageUtils {
}
