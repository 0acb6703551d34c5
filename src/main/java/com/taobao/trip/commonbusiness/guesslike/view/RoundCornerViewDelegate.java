/*
 * Clips a view's drawing to a rounded rectangle by layering. drawCanvasLayer saves a layer, paints
 * a white rounded shape, then saves a second layer with SRC_IN, so content drawn afterwards shows
 * only inside that shape. The owning view calls setRoundRectArea before drawing and must restore
 * both saved layers after drawing its content.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class RoundCornerViewDelegate {
    private final RectF roundRect = new RectF();
    /**
     * The corner radius is in canvas units and starts at 12.
     */
    private float rectRadius = 12.0f;

    private final Paint maskPaint = new Paint();
    private final Paint zonePaint = new Paint();
    private View mView;
    private Context mContext;


    public RoundCornerViewDelegate(View view, Context context) {
        mView = view;
        mContext = context;

        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.WHITE);
    }

    public void drawCanvasLayer(Canvas canvas) {
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(roundRect, rectRadius, rectRadius, zonePaint);
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
    }

    public void setRectRadius(float radius) {
        rectRadius = radius;
        if (mView != null) {
            // The invalidate call makes the new radius show on the next draw.
            mView.invalidate();
        }
    }

    public void setRoundRectArea(int left, int right, int top, int bottom, int width, int height) {
        // The arguments are insets; note that right comes before top in the parameter list. For
        // example, width 100, height 50, left 4, right 4, top 2 and bottom 2 give a rect from
        // (4,2) to (96,48).
        roundRect.set(left, top, width - right, height - bottom);
    }
}
