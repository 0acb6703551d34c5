/*
 * Fills a rectangle that runs from x = arcHeight to the right edge, plus a quadratic curve that
 * bulges left from that rectangle's left side, all in one anti-aliased colour. initConfig sets the
 * curve depth and the colour. onMeasure records width and height only when the parent gives an
 * exact size. onDraw rebuilds both shapes from those three fields on every draw. When $ipChange is
 * installed, each method forwards to it, and ipc$super with the super$ helpers lets that handler
 * reach the View superclass methods.
 */
package com.taobao.alimama.component.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ArcBackgroundView extends View {
  /**
   * When set, each method passes its arguments to this handler under a signature string and skips
   * its own body.
   */
  public static transient volatile IpChange $ipChange;
  private Paint paint;
  private Path path;
  private int arcHeight;
  private int width;
  private int height;
  private Rect rect;

  static {
    ReportUtil.a(-1309712291);
  }

  public ArcBackgroundView(Context context) {
    super(context);
    paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    path = new Path();
    rect = new Rect();
  }

  /**
   * Call this before drawing: until then arcHeight is 0, so no curve shows and the rectangle
   * covers the full width.
   */
  public void initConfig(int arcHeight, int color) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("initConfig.(II)V", new Object[] {this, new Integer(arcHeight), new Integer(color)});
    } else {
      this.arcHeight = arcHeight;
      paint.setColor(color);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("onDraw.(Landroid/graphics/Canvas;)V", new Object[] {this, canvas});
    } else {
      super.onDraw(canvas);
      // The rectangle starts at arcHeight, leaving the strip from 0 to arcHeight for the curve.
      rect.set(arcHeight, 0, width, height);
      canvas.drawRect(rect, paint);
      // rebuild the arc outline for the current size instead of appending to the previous one
      path.reset();
      path.moveTo(arcHeight, 0);
      // A quadratic reaches only halfway toward its control point at x = 0. With arcHeight 20 and
      // height 100, the curve's midpoint is at (10, 50). Filling the open path closes it along x =
      // arcHeight, so it meets the rectangle's left side.
      path.quadTo(0, height / 2, arcHeight, height);
      Log.d(
          "ArcBackgroundView",
          "mArcHeight=" + arcHeight + " ,mWidth=" + width + " ,mHeight=" + height);
      canvas.drawPath(path, paint);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("onMeasure.(II)V", new Object[] {this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightSize = MeasureSpec.getSize(heightMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      // In AT_MOST or UNSPECIFIED mode the previous value is kept, which is 0 before any exact
      // measure.
      if (widthMode == MeasureSpec.EXACTLY) {
        width = widthSize;
      }
      if (heightMode == MeasureSpec.EXACTLY) {
        height = heightSize;
      }
      setMeasuredDimension(width, height);
    }
  }

  // Routes patched calls to the superclass implementations, selected by signature hash.
  public static Object ipc$super(ArcBackgroundView view, String signature, Object... args) {
    try {
      int hashCode = signature.hashCode();
      // A hash that matches neither branch raises InstantReloadException.
      if (hashCode != -1117127205) {
        if (hashCode != 650865254) {
          throw new InstantReloadException(String.format(
              "String switch could not find '%s' with hashcode %s in %s",
              signature, Integer.valueOf(signature.hashCode()),
              "com/taobao/alimama/component/view/common/ArcBackgroundView"));
        }
        view.super$onMeasure(((Number) args[0]).intValue(), ((Number) args[1]).intValue());
        return null;
      }
      view.super$onDraw((Canvas) args[0]);
      return null;
    } catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * The cast to the erased type parameter lets any Throwable, checked or not, be thrown unchanged;
   * the return type exists only so callers can write throw rethrow$(t).
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private void super$onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private void super$onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }
}
