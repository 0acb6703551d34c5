/*
 * Declares a final LuminanceSource subclass with no members of its own.
 */
package com.taobao.ma.camera.util;

public final class PlanarYUVLuminanceSource extends LuminanceSource {

  }
