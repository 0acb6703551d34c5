/*
 * Holds two process-wide drawables, a placeholder and an error image, loaded from resources so
 * image views can compare against them by reference.
 */
package com.taobao.trip.commonui.instrumented.imageview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class Drawables {

  public static Drawable sPlaceholderDrawable;
  public static Drawable sErrorDrawable;

  private Drawables (){}

  /**
   * Loads each drawable only while its field is null; a load that throws is logged and leaves the
   * field null, so a later call tries again.
   */
  public static void init(Resources resources) {
    if (sPlaceholderDrawable == null) {
      try {
        sPlaceholderDrawable = resources.getDrawable(R.drawable.ac_common_default_bg);
      } catch (Throwable t) {
        Log.w("StackTrace", t);
      }
    }
    if (sErrorDrawable == null) {
      try {
        sErrorDrawable = resources.getDrawable(R.drawable.ac_common_image_download_failed);
      } catch (Throwable t) {
        Log.w("StackTrace", t);
      }
    }
  }
}
