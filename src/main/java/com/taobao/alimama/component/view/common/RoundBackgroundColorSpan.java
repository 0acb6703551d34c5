/*
 * Replaces a run of text with the same text drawn over a rounded rectangle, using the span's own
 * text and background colours instead of the paint's colour. getSize reserves the measured text
 * width plus padding on each side. draw fills a rectangle of that same width starting at x, then
 * draws the text inset by padding. Corner radius and padding both start at 0, which gives square
 * corners and no inset. When $ipChange is installed, each method forwards to it.
 */
package com.taobao.alimama.component.view.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RoundBackgroundColorSpan extends ReplacementSpan {
  public static transient volatile IpChange $ipChange;
  private int backgroundColor = Color.WHITE;
  private int textColor = Color.BLACK;
  private int cornerRadius;
  private int padding;

  static {
    ReportUtil.a(676660185);
  }

  public RoundBackgroundColorSpan(int background, int textColor) {
    this.backgroundColor = background;
    this.textColor = textColor;
  }

  public void setCornerRadius(int cornerRadius) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("a.(I)V", new Object[] {this, new Integer(cornerRadius)});
    } else {
      this.cornerRadius = cornerRadius;
    }
  }

  public void setPadding(int padding) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch("b.(I)V", new Object[] {this, new Integer(padding)});
    } else {
      this.padding = padding;
    }
  }

  @Override
  public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
      @Nullable Paint.FontMetricsInt fm) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      return ((Number) ipChange
              .ipc$dispatch("getSize.(Landroid/graphics/Paint;Ljava/lang/CharSequence;IILandroid/graphics/Paint$FontMetricsInt;)I",
                  new Object[] {this, paint, text, new Integer(start), new Integer(end), fm}))
          .intValue();
    } else {
      // padding << 1 doubles the padding to cover both sides, so text measuring 40.7 px with
      // padding 6 gives 40 + 12 = 52. fm is left untouched, so the line height comes from the
      // surrounding text.
      return ((int) paint.measureText(text, start, end)) + (padding << 1);
    }
  }

  @Override
  public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
      int y, int bottom, @NonNull Paint paint) {
    IpChange ipChange = $ipChange;
    if (ipChange instanceof IpChange) {
      ipChange.ipc$dispatch(
          "draw.(Landroid/graphics/Canvas;Ljava/lang/CharSequence;IIFIIILandroid/graphics/Paint;)V",
          new Object[] {
              this,
              canvas,
              text,
              new Integer(start),
              new Integer(end),
              new Float(x),
              new Integer(top),
              new Integer(y),
              new Integer(bottom),
              paint});
    } else {
      // The caller's paint colour is saved here and restored at the end, so text after this span
      // keeps its own colour.
      int color = paint.getColor();
      // 绘制背景
      paint.setColor(backgroundColor);
      // The width repeats the getSize formula, so the background fills exactly the reserved space.
      // The top is moved down 3 px while the bottom stays at the line bottom.
      RectF rectF = new RectF(
          x, top + 3, ((int) paint.measureText(text, start, end)) + (padding << 1) + x, bottom);
      canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
      // 绘制文字
      paint.setColor(textColor);
      // y is the baseline, so the text keeps its normal vertical position but starts padding px
      // right of the background's left edge.
      canvas.drawText(text, start, end, x + padding, y, paint);
      paint.setColor(color);
    }
  }

  // No superclass methods are patchable here, so every signature is rejected.
  public static Object ipc$super(RoundBackgroundColorSpan span, String signature, Object... args) {
    try {
      signature.hashCode();
      throw new InstantReloadException(String.format(
          "String switch could not find '%s' with hashcode %s in %s",
          signature, Integer.valueOf(signature.hashCode()),
          "com/taobao/alimama/component/view/common/RoundBackgroundColorSpan"));
    } catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  /**
   * Throws the given Throwable unchanged, checked or not, through the erased cast; it never
   * returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
