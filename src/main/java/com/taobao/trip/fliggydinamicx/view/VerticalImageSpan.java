/*
 * Draws an image span centered on the text's vertical middle and widened by a fixed extra width.
 * getSize reports font metrics built around the drawable's height, and draw translates the canvas
 * so the drawable's center meets the midpoint of the font's ascent and descent.
 */
package com.taobao.trip.fliggydinamicx.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class VerticalImageSpan extends ImageSpan {

    public static transient volatile IpChange $ipChange;
    /**
     * Extra horizontal space in pixels added after the drawable's right bound.
     */
    private int extraWidth;

    static {
        ReportUtil.a(1389667614);
    }

    public VerticalImageSpan(Drawable drawable, int extraWidth) {
        super(drawable);
        this.extraWidth = extraWidth;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("getSize.(Landroid/graphics/Paint;Ljava/lang/CharSequence;IILandroid/graphics/Paint$FontMetricsInt;)I",
                    new Object[] {this, paint, text, new Integer(start), new Integer(end), fm})).intValue();
        }

        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        // With a drawable 40 px tall and a font 20 px tall, top = 20 - 5 = 15 and bottom = 20 + 5
        // = 25, so ascent and top become -25 and descent and bottom 15, a 40 px line.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // Width is the bounds' right edge plus the extra width, which equals the drawable's width
        // only when its left bound is 0.
        return rect.right + extraWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("draw.(Landroid/graphics/Canvas;Ljava/lang/CharSequence;IIFIIILandroid/graphics/Paint;)V",
                    new Object[] {this, canvas, text, new Integer(start), new Integer(end), new Float(x),
                            new Integer(top), new Integer(y), new Integer(bottom), paint});
            return;
        }

        Drawable drawable = getDrawable();
        // save and restore keep the translation from reaching later drawing on the same canvas.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With baseline y = 100, ascent -30 and descent 10, the text midpoint is (110 + 70) / 2 =
        // 90; a drawable whose bottom bound is 40 is shifted to 90 - 20 = 70, spanning 70 to 110.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
