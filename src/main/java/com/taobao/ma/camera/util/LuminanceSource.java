/*
 * Abstract base whose final toString returns an empty string for every subclass.
 */
package com.taobao.ma.camera.util;

public abstract class LuminanceSource {
  /**
   * @inheritDoc
   */
  @Override
  public final String toString() {
    StringBuilder result = new StringBuilder(0);
    return result.toString();
  }
}
