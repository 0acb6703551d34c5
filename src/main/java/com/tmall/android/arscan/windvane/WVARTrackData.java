/*
 * Declares a class with no fields or methods.
 */
package com.tmall.android.arscan.windvane;

public class WVARTrackData {
}
