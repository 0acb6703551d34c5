// Replacement for the app-update SDK's progress line: a thin track with a coloured part up to the value (0-100) and
// the value as text.
package com.taobao.update.lightapk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LVLineText extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int viewColor = Color.LTGRAY;
    private int textColor = Color.RED;
    private int value;

    public LVLineText(Context context) {
        super(context);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewColor(int color) {
        viewColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float end = getWidth() * value / 100f;
        linePaint.setStrokeWidth(getHeight() / 6f);
        linePaint.setColor(viewColor);
        canvas.drawLine(0, centerY, getWidth(), centerY, linePaint);
        linePaint.setColor(textColor);
        canvas.drawLine(0, centerY, end, centerY, linePaint);
        textPaint.setColor(textColor);
        String text = value + "%";
        float x = Math.min(Math.max(end - textPaint.measureText(text) / 2, 0), getWidth() - textPaint.measureText(text));
        canvas.drawText(text, x, centerY - getHeight() / 6f, textPaint);
    }
}
