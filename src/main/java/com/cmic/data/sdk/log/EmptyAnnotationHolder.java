/*
 * Empty class that carries only a lint suppression for newer-API use.
 */
package com.cmic.data.sdk.log;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class EmptyAnnotationHolder {

}
