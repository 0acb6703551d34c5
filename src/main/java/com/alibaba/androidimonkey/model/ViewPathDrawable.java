/*
 * Draws a text label on a filled rectangle pinned to the top-right corner of its bounds. draw uses
 * five fields: text, textBounds, padding and the two paints. It expects textBounds to hold the
 * measured extent of text, and padding is added on every side. getOpacity reports a translucent
 * format. Each overridden method first defers to $ipChange when one is set.
 */
package com.alibaba.androidimonkey.model;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 在右上角绘制带背景框的文本
 *
 */

public class ViewPathDrawable extends Drawable {
    public static transient volatile IpChange $ipChange;
    private Paint backgroundPaint;
    private Paint textPaint;
    private String text;
    private Rect textBounds;
    private int padding;

    static {
        ReportUtil.a(-2005073649);
    }

    @Override
    public void draw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("draw.(Landroid/graphics/Canvas;)V", new Object[]{this, canvas});
            return;
        }
        Rect bounds = getBounds();
        // When no bounds have been set, the empty rect is replaced with the canvas clip, so the
        // label still lands at the visible top-right.
        if (bounds.isEmpty()) {
            bounds = canvas.getClipBounds();
        }
        // Pairs with restore at the end, so the translate does not leak into later drawing on the
        // same canvas.
        canvas.save();
        // Moves the origin left from the right edge by the text's right extent plus both paddings.
        // For example, bounds.right 1080, textBounds.right 200 and padding 10 give x = 860; with
        // textBounds.left 0 the 220-wide box then ends exactly at 1080.
        canvas.translate((float) ((bounds.right - this.textBounds.right) - (this.padding * 2)), 0);
        // padding << 1 equals 2·padding, so the box covers the text extent plus padding on each
        // side, with its top at y = 0.
        canvas.drawRect(0, 0, (float) (this.textBounds.right - this.textBounds.left + (this.padding << 1)), (float) (this.textBounds.bottom - this.textBounds.top + (this.padding << 1)), this.backgroundPaint);
        // Subtracting left and top puts the text's measured box at (padding, padding). top is
        // negative above the baseline, so with top -30 and padding 10 the baseline lands at y =
        // 40.
        canvas.drawText(this.text, (float) (this.padding - this.textBounds.left), (float) (this.padding - this.textBounds.top), this.textPaint);
        canvas.restore();
    }

    /**
     * 热修复运行时调用父类方法的入口，未找到对应方法时抛出异常
     */
    public static Object ipc$super(ViewPathDrawable drawable, String methodName, Object... args) {
        try {
            methodName.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/androidimonkey/model/ViewPathDrawable"));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    @Override
    public int getOpacity() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getOpacity.()I", new Object[]{this})).intValue();
        }
        // TRANSLUCENT tells the framework that some pixels are see-through, so content behind the
        // drawable is still drawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAlpha.(I)V", new Object[]{this, new Integer(alpha)});
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setColorFilter.(Landroid/graphics/ColorFilter;)V", new Object[]{this, colorFilter});
        }
    }

    /**
     * 不经声明地重新抛出任意异常
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
